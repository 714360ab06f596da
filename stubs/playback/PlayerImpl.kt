// Stand-in name for Media3 player implementation.
package playback

typealias PlayerImpl = player.PlayerImpl
