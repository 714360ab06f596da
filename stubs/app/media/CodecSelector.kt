// Stand-in for Media3's codec score provider and its value mapping function.
package app.media

object CodecSelector {
    fun interface Scorer {
        fun score(codec: Any?): Int
    }
}

fun interface Mapper {
    fun apply(input: Any?): Any?
}
