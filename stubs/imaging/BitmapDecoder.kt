// Stand-in for Media3's BitmapUtil: decodes image data with BitmapFactory.
package imaging

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import parsing.BitmapDecodeException

object BitmapDecoder {
    @JvmStatic
    fun decode(length: Int, data: ByteArray): Bitmap? {
        if (length <= 0 || length > data.size) throw BitmapDecodeException("Invalid input length $length")
        // Media3's BitmapUtil.decode also applies Exif rotation; this stub does not.
        return BitmapFactory.decodeByteArray(data, 0, length) ?: throw BitmapDecodeException("Could not decode image data")
    }
}
