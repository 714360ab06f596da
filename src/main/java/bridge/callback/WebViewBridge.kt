package bridge.callback

import android.content.Context
import android.webkit.WebView

/** The WebView proxy API: makes the platform views that the Dart side then holds by identifier. */
class WebViewBridge(@JvmField val registrar: BridgeRegistrar, private val context: Context) {
    /** A WebView shown as a Flutter platform view. */
    class PlatformView(context: Context) : WebView(context)

    /**
     * Each call makes a new view, and this class keeps no reference to it.
     */
    fun createInstance(): Any = PlatformView(context)
}
