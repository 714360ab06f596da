// Stand-in for AppCompat's EditText receiving keyboard content: it takes clips of the MIME types it accepts.
package widget

import content.ContentPayload

class ContentEditText(private vararg val mimeTypes: String) {
    val received = ArrayList<ContentPayload>()

    fun onReceiveContent(payload: ContentPayload): ContentPayload? {
        if (mimeTypes.none { payload.clip.description.hasMimeType(it) }) return payload
        received.add(payload)
        return null
    }
}
