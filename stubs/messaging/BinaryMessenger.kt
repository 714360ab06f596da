// Stand-in for the Flutter engine's binary messenger: delivers in process, one handler per channel.
package messaging

open class BinaryMessenger {
    fun interface Handler {
        fun onMessage(message: Any?, reply: (Any?) -> Unit)
    }

    private val handlers = HashMap<String, Handler>()

    /** The channels that have a handler. */
    val channels: Set<String> get() = handlers.keys

    fun setMessageHandler(channel: String, handler: Handler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Hands [message] to the channel's handler and its reply to [callback]; with no handler, replies null. */
    fun send(channel: String, message: Any?, callback: ((Any?) -> Unit)?) {
        val handler = handlers[channel]
        if (handler == null) callback?.invoke(null) else handler.onMessage(message) { callback?.invoke(it) }
    }
}
