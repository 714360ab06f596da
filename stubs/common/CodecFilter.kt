// Stand-in for Media3's listener set: an event sent to each player listener.
package common

import player.PlayerListener

interface CodecFilter {
    fun interface Listener {
        fun handlePlayerCommand(listener: PlayerListener)
    }
}
