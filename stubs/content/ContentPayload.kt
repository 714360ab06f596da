// Stand-in for AndroidX ContentInfoCompat: a clip, its source, link and extras, built on the platform's ContentInfo from API 31.
package content

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

/**
 * Unlike AndroidX ContentInfoCompat, this holds no flags, and keeps fields copied out of the
 * platform ContentInfo rather than the ContentInfo itself.
 */
class ContentPayload(val clip: ClipData, val source: Int, val linkUri: Uri?, val extras: Bundle?) {
    interface Builder {
        fun setLinkUri(uri: Uri?)
        fun setExtras(extras: Bundle?)
        fun build(): ContentPayload
    }

    class PlatformBuilder(clip: ClipData, source: Int) : Builder {
        private val builder = ContentInfo.Builder(clip, source)

        override fun setLinkUri(uri: Uri?) {
            builder.setLinkUri(uri)
        }

        override fun setExtras(extras: Bundle?) {
            builder.setExtras(extras)
        }

        override fun build() = builder.build().let { ContentPayload(it.clip, it.source, it.linkUri, it.extras) }
    }

    class LegacyBuilder : Builder {
        @JvmField
        var clip: ClipData? = null
        @JvmField
        var source = 0
        private var linkUri: Uri? = null
        private var extras: Bundle? = null

        override fun setLinkUri(uri: Uri?) {
            linkUri = uri
        }

        override fun setExtras(extras: Bundle?) {
            this.extras = extras
        }

        override fun build() = ContentPayload(clip!!, source, linkUri, extras)
    }
}
