/*
 * Decodes one JSON object into a stack frame. Fields are read by name in any order and unknown
 * ones are skipped. A frame is returned only when pc, symbol, offset and importance are all
 * present, otherwise it throws with the missing names.
 */
package app.base

import android.util.JsonReader
import app.bridge.ChannelDispatcher
import app.bridge.JsonDecoding
import app.report.FrameInfo
import java.io.IOException

/** Decodes one element of a crash report's list; variant 1, the one used, is a stack frame. */
class ElementDecoder(@JvmField val variant: Int) : JsonDecoding.ObjectDecoder {
    @Throws(IOException::class)
    override fun decode(reader: JsonReader): Any? {
        var pc: Long? = null
        var symbol: String? = null
        var file: String? = null
        var offset: Long? = null
        var importance: Int? = null
        // The reader must be at an object here; JsonReader rejects any other token.
        reader.beginObject()
        // A repeated name overwrites the earlier value, so the last one read wins.
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "pc" -> pc = reader.nextLong()
                "symbol" -> symbol = reader.nextString()
                "file" -> file = reader.nextString()
                "offset" -> offset = reader.nextLong()
                "importance" -> importance = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        if (pc != null && symbol != null && offset != null && importance != null) {
            return FrameInfo(pc, symbol, file, offset, importance)
        }
        // The file is optional; every other missing field is listed in a fixed order.
        val missing = StringBuilder()
        if (pc == null) missing.append(" pc")
        if (symbol == null) missing.append(" symbol")
        if (offset == null) missing.append(" offset")
        if (importance == null) missing.append(" importance")
        // For example, an object holding only pc builds " symbol offset importance", giving
        // "Missing required properties: symbol offset importance".
        throw IllegalStateException(ChannelDispatcher.prefixed(missing, "Missing required properties:"))
    }
}
