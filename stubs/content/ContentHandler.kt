// Stand-in for Crashlytics' JSON object decoder.
package content

import android.util.JsonReader

fun interface ContentHandler {
    fun readFileEntry(reader: JsonReader): Any?
}
