// Stand-in for Media3's FLAC extractor: its seek position mapper and stream metadata.
package extractor

class Seeker {
    fun interface PositionMapper {
        fun map(position: Long): Long
    }
}

class StreamMetadata(@JvmField val sampleRate: Int, @JvmField val totalSamples: Long)
