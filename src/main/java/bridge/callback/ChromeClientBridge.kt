package bridge.callback

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class ChromeClientBridge {
    /** The chrome client: [enabled] is what it answers, at once, when a page opens a file chooser. */
    class ClientImpl : WebChromeClient() {
        /**
         * False by default, so the chooser is reported as not handled.
         */
        var enabled = false

        override fun onShowFileChooser(
            webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?
        ): Boolean = enabled
    }
}
