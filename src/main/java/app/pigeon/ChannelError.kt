package app.pigeon

/** A pigeon error: the (code, message, details) triple that the Dart side receives. */
open class ChannelError(val code: String, override val message: String?, val details: Any?) : RuntimeException(message)
