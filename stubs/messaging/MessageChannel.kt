// Stand-in for the Flutter engine's BasicMessageChannel: a named channel on the messenger; messages are carried as they are.
package messaging

class MessageChannel<T>(private val messenger: BinaryMessenger, private val name: String, val codec: Any? = null) {
    fun interface MessageHandler<T> {
        fun handle(message: T, reply: MessageReply<T>)
    }

    fun interface Reply<T> {
        fun reply(response: T)
    }

    /** A handler of untyped messages. */
    interface Handler : MessageHandler<Any?> {
        fun onMessage(message: Any?, reply: messaging.Reply)

        override fun handle(message: Any?, reply: MessageReply<Any?>) = onMessage(message, reply)
    }

    @Suppress("UNCHECKED_CAST")
    fun setMessageHandler(handler: MessageHandler<T>?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.Handler { message, reply -> h.handle(message as T, Reply { reply(it) }) }
        })
    }

    /**
     * The codec is never used; Flutter's BasicMessageChannel encodes each message with it.
     */
    fun send(message: T, callback: Reply<Any?>?) = messenger.send(name, message) { callback?.reply(it) }
}

typealias MessageReply<T> = MessageChannel.Reply<T>

typealias Reply = MessageChannel.Reply<Any?>
