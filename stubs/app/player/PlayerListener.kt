// Stand-in name for Media3 Player.Listener.
package app.player

typealias PlayerListener = player.PlayerListener
