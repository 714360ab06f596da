// Stand-in for Media3's legacy analytics listener: the player commands it is told of.
package commands

import player.PlayerListener

interface PlayerCommands : PlayerListener {
    fun release()

    fun reset()

    fun pause()

    fun play()

    interface EventInfo
}
