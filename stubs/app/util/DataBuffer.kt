// Stand-in for Media3's ParsableByteArray and ListenerSet event: bytes read from a position, and a player-listener event.
package app.util

import app.player.PlayerListener

class DataBuffer(@JvmField val data: ByteArray) {
    @JvmField
    var position = 0

    fun readBytes(length: Int): ByteArray = data.copyOfRange(position, position + length).also { position += length }
}

object ListenerList {
    fun interface Event {
        fun onEvent(listener: PlayerListener)
    }
}
