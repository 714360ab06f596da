// Stand-in for Media3's Id3Decoder frame predicate.
package app.metadata

object TagDecoder {
    fun interface FramePredicate {
        fun evaluate(version: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean
    }
}
