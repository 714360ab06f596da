package app.bridge

/** Ranks a codec: a higher score is preferred. */
interface CodecComparator {
    /**
     * The score for one codec; higher scores rank ahead of lower ones, and negative scores are
     * allowed.
     */
    fun compareCodecs(codec: Any?): Int
}
