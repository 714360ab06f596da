// Stand-in for the Flutter engine's BasicMessageChannel with a task queue: a named channel whose handler the messenger calls.
package messaging

class MessageChannels(private val messenger: BinaryMessenger, private val name: String, codec: Any?, taskQueue: Any?) {
    fun interface PairHandler {
        fun handleChannelMessage(o: Any?)
    }

    fun setMessageHandler(handler: MessageChannel.Handler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.Handler { message, reply -> h.onMessage(message, MessageChannel.Reply { reply(it) }) }
        })
    }
}
