package app.bridge

import android.util.JsonReader
import java.io.IOException

object JsonDecoding {
    /**
     * Must read exactly one value, or the array loop loses its place.
     */
    fun interface ObjectDecoder {
        @Throws(IOException::class)
        fun decode(reader: JsonReader): Any?
    }

    /** Decodes a JSON array, each element with [decoder]; an empty array gives an empty list. */
    @JvmStatic
    @Throws(IOException::class)
    fun decodeList(reader: JsonReader, decoder: ObjectDecoder): List<Any?> {
        val list = ArrayList<Any?>()
        reader.beginArray()
        while (reader.hasNext()) {
            // Null results are kept, so the list is as long as the array.
            list.add(decoder.decode(reader))
        }
        reader.endArray()
        return list
    }
}
