package app.bridge

class ChannelDispatcher { companion object { @JvmStatic fun prefixed(builder: StringBuilder?, prefix: String): String = StringBuilder(prefix).append(builder as Any?).toString() } }

class TypedDispatcher { companion object { @JvmStatic fun concatWithCapacity(capacity: Int, number: Int, text: String?): String = StringBuilder(capacity).append(text).append(number).toString() } }
