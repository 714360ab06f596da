// Stand-in for AndroidX InputContentInfoCompat: a keyboard's content URI, description and link, over the platform's InputContentInfo.
package inputcontent

import android.content.ClipDescription
import android.net.Uri
import android.view.inputmethod.InputContentInfo

class InputContent(@JvmField val impl: Impl) {
    /**
     * Always wraps the platform InputContentInfo (API 25+); AndroidX also has a pre-25
     * implementation.
     */
    constructor(contentUri: Uri, description: ClipDescription, linkUri: Uri?) :
        this(Impl(InputContentInfo(contentUri, description, linkUri)))

    open class Impl(private val info: InputContentInfo) {
        fun getContentUri(): Uri = info.contentUri
        fun getDescription(): ClipDescription = info.description
        fun getLinkUri(): Uri? = info.linkUri
        fun getContentInfo(): Any? = info
        open fun requestPermission() = info.requestPermission()
    }
}
