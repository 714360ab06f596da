package auth

import messaging.Reply

/** A pending pigeon reply: the value goes at index 0 of [output], an error replaces it. */
class UserReply(@JvmField val output: ArrayList<Any?>, @JvmField val reply: Reply) : EmptyReply {
    val wrapped: ArrayList<Any?> get() = output
    val channelReply: Reply get() = reply

    fun success(value: Any?) {
        // Inserted at 0, ahead of anything already in output; an empty output gives [value].
        output.add(0, value)
        reply.reply(output)
    }

    override fun success() = success(null)

    /**
     * An error replies a new list and leaves output unchanged.
     */
    override fun error(exception: Throwable) = reply.reply(AuthPigeon.wrapError(exception))
}
