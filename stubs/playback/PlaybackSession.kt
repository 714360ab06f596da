// Stand-in for Media3's PlaybackInfo: the player's state.
package playback

class PlaybackSession(private val state: Int) {
    fun state(): Int = state
}
