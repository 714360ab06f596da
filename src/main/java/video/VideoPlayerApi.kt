package video

import app.pigeon.PigeonErrors
import player.PlayerBase

/** The video player API of one player. */
class VideoPlayerApi(@JvmField val player: PlayerBase)

object VideoErrors {
    @JvmStatic
    fun wrap(exception: Throwable): ArrayList<Any?> = PigeonErrors.wrapError(exception)
}
