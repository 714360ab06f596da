// Stand-in for Media3's player: its listener, its error event and a player with a state and a playlist position.
package player

import exceptions.PlayerException

interface PlayerListener {
    fun sendEvent(event: PlayerEvent) {}

    fun onStateChanged(state: Int) {}
}

class PlayerEvent(@JvmField val type: Int, cause: PlayerException?, @JvmField val errorCode: Int) : Exception(cause)

open class PlayerBase {
    var itemIndex = 0
        private set
    var positionMs = 0L
        private set

    open fun seekTo(positionMs: Long, itemIndex: Int, isRepeating: Boolean) {
        this.itemIndex = itemIndex
        this.positionMs = positionMs
    }
}

class PlayerImpl : PlayerBase() {
    var currentState = 1

    fun currentItemIndex(): Int = itemIndex

    class ComponentListener(@JvmField val player: PlayerImpl)
}
