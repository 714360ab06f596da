package video

import app.pigeon.PigeonErrors
import player.PlayerBase

/** The video player API of one player. */
class VideoPlayerApi(@JvmField val player: PlayerBase)

/**
 * The same object as app.pigeon.PigeonErrors.
 */
typealias VideoErrors = PigeonErrors
