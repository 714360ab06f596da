// Stand-in for the Flutter engine's BasicMessageChannel: registers a handler for its name on the messenger; messages are carried as they are.
package app.channel

import messaging.BinaryMessenger

class MessageChannel<T>(private val messenger: MessageSender?, private val name: String, val codec: Any?, taskQueue: Any?) {
    fun interface Reply {
        fun reply(response: Any?)
    }

    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply)
    }

    /**
     * The codec is ignored here. Flutter's BasicMessageChannel encodes and decodes messages with
     * it.
     */
    @Suppress("UNCHECKED_CAST")
    fun setMessageHandler(handler: MessageHandler<T>?) {
        messenger?.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.Handler { message, reply -> h.onMessage(message as T?, Reply { reply(it) }) }
        })
    }
}
