// Stand-in for Media3's codec selector: its mapping function.
package codec

interface MediaCodecSelector {
    fun interface Filter {
        fun apply(input: Any?): Any?
    }
}
