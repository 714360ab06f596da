// Stand-in for Media3's ColorInfo: color space, HDR static info, range and transfer.
package app.video

import app.player.BundleRestorable

class ColorInfo(
    @JvmField val colorSpace: Int,
    @JvmField val hdrStaticInfo: ByteArray?,
    @JvmField val colorRange: Int,
    @JvmField val colorTransfer: Int
) : BundleRestorable {
    override fun equals(other: Any?) = other is ColorInfo && colorSpace == other.colorSpace &&
        colorRange == other.colorRange && colorTransfer == other.colorTransfer &&
        hdrStaticInfo.contentEquals(other.hdrStaticInfo)

    override fun hashCode() = ((colorSpace * 31 + colorRange) * 31 + colorTransfer) * 31 + hdrStaticInfo.contentHashCode()
}
