package bridge.callback

import results.UnitValue

/** The WebChromeClient callbacks' channels: the value a callback answers when the Dart side gives none. */
class WebChromeClientChannels {
    object Defaults {
        /**
         * UnitValue stands for "no answer", which is different from null.
         */
        @JvmField
        val value: Any? = UnitValue.INSTANCE
    }
}

/** The WebViewClient callbacks' channels: the value a callback answers when the Dart side gives none. */
class WebViewClientChannels {
    object Defaults {
        /**
         * UnitValue stands for "no answer", which is different from null.
         */
        @JvmField
        val value: Any? = UnitValue.INSTANCE
    }
}
