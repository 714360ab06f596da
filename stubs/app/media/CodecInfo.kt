// Stand-in name for Media3 MediaCodecInfo.
package app.media

typealias CodecInfo = codec.CodecInfo
