// Stand-in for the Flutter engine's BasicMessageChannel with a task queue: a named channel whose handler the messenger calls.
package messaging

/**
 * taskQueue is ignored; in Flutter the handler runs on that queue.
 */
class MessageChannels(messenger: BinaryMessenger, name: String, codec: Any?, taskQueue: Any?) {
    private val channel = MessageChannel<Any?>(messenger, name, codec)

    fun interface PairHandler {
        fun handleChannelMessage(reply: Any?)
    }

    fun setMessageHandler(handler: MessageChannel.Handler?) = channel.setMessageHandler(handler)
}
