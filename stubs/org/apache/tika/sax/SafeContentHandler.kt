// Stand-in for Apache Tika's SafeContentHandler: hands character runs on to the wrapped handler.
package org.apache.tika.sax

import org.xml.sax.ContentHandler

class SafeContentHandler(private val handler: ContentHandler) {
    interface Output {
        fun write(ch: CharArray?, start: Int, length: Int)
    }

    companion object {
        /**
         * Passes characters unchanged; Tika's SafeContentHandler replaces invalid XML characters
         * first.
         */
        @JvmStatic
        fun characters(h: SafeContentHandler, ch: CharArray?, start: Int, length: Int) = h.handler.characters(ch, start, length)
    }
}
