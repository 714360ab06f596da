// Stand-in for Media3's MediaCodecInfo: the codec's name.
package codec

class CodecInfo(@JvmField val name: String)
