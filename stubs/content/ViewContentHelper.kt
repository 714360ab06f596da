// Stand-in for AndroidX ViewCompat.performReceiveContent: hands a payload to the view, returns what it did not take.
package content

import widget.ContentEditText

object ViewContentHelper {
    @JvmStatic
    fun performReceiveContent(view: ContentEditText?, payload: ContentPayload): ContentPayload? =
        if (view == null) payload else view.onReceiveContent(payload)
}
