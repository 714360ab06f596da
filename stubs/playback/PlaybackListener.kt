// Stand-in for a Media3 listener of playback updates.
package playback

fun interface PlaybackListener {
    fun onPlaybackUpdate(value: Any?)
}
