// Stand-in for Media3's text cue, its custom spans, their bundler and the bitmap assertion.
package captions

import android.graphics.Bitmap
import android.os.Bundle
import android.text.Layout
import android.text.Spanned

/**
 * Numeric fields default to 0 here, whereas Media3's Cue.Builder leaves line, position and size
 * values unset with its DIMEN_UNSET and TYPE_UNSET markers.
 */
class CueData(
    val text: CharSequence? = null,
    val textAlignment: Layout.Alignment? = null,
    val multiRowAlignment: Layout.Alignment? = null,
    val bitmap: Bitmap? = null,
    val line: Float = 0f,
    val lineType: Int = 0,
    val lineAnchor: Int = 0,
    val position: Float = 0f,
    val positionAnchor: Int = 0,
    val textSizeType: Int = 0,
    val textSize: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f,
    val isVertical: Boolean = false,
    val windowColor: Int = 0,
    val shadowType: Int = 0,
    val shearDegrees: Float = 0f,
) {
    companion object {
        const val FIELD_TEXT = "0"
        const val FIELD_TEXT_ALIGNMENT = "1"
        const val FIELD_MULTI_ROW_ALIGNMENT = "2"
        const val FIELD_LINE = "4"
        const val FIELD_LINE_TYPE = "5"
        const val FIELD_LINE_ANCHOR = "6"
        const val FIELD_POSITION = "7"
        const val FIELD_POSITION_ANCHOR = "8"
        const val FIELD_SHADOW_TYPE = "9"
        const val FIELD_TEXT_SIZE = "a"
        const val FIELD_WIDTH = "b"
        const val FIELD_HEIGHT = "c"
        const val FIELD_TEXT_SIZE_TYPE = "d"
        const val FIELD_IS_VERTICAL = "e"
        const val FIELD_WINDOW_COLOR = "f"
        const val FIELD_SHEAR_DEGREES = "g"
        const val FIELD_SPANS = "h"
        const val FIELD_BITMAP = "i"
    }
}

class SpanAnnotation(val value: String?, val index: Int) {
    companion object {
        const val KEY_VALUE = "0"
        const val KEY_INDEX = "1"
    }
}

class SpanStyle(val style: Int, val color: Int, val size: Int) {
    companion object {
        const val KEY_STYLE = "0"
        const val KEY_COLOR = "1"
        const val KEY_SIZE = "2"
    }
}

class SpanUnderline

class SpanForeground(val name: String?) {
    companion object {
        const val KEY_NAME = "0"
    }
}

object SpanBundler {
    /** The key of a span's own fields. */
    const val KEY = "4"

    @JvmStatic
    fun toBundle(spanned: Spanned, span: Any, type: Int, extras: Bundle?): Bundle = Bundle().apply {
        putInt("0", spanned.getSpanStart(span))
        putInt("1", spanned.getSpanEnd(span))
        putInt("2", spanned.getSpanFlags(span))
        putInt("3", type)
        if (extras != null) putBundle(KEY, extras)
    }
}

object BitmapSupport {
    @JvmStatic
    fun checkCompressed(ok: Boolean) = check(ok)
}
