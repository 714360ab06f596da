// Stand-in for a Media3 playback state holder.
package playbackstate

class PlaybackSnapshot(@JvmField var value: Any?)
