package pigeon

import auth.AuthPigeon
import messaging.MessageChannel
import messaging.Reply

/** A TOTP channel's handler: serves its one kind, calling the API with the message's arguments. */
abstract class TotpChannelHandler(private val kind: Int, private val serves: Int) : MessageChannel.Handler {
    override fun onMessage(message: Any?, reply: Reply) {
        // A handler built for another kind throws here instead of replying.
        if (kind != serves) throw UnsupportedOperationException("Kind $kind")
        // A message that is not a list throws ClassCastException.
        call(message as List<*>, reply)
    }

    protected abstract fun call(args: List<*>, reply: Reply)

    /** Replies the API's result in a list, or the error list. */
    protected fun <T> replyTo(reply: Reply) = object : AuthPigeon.Result<T> {
        // Replies [result], a one-element list.
        override fun success(result: T) = reply.reply(listOf(result))

        override fun error(error: Throwable) = reply.reply(AuthPigeon.wrapError(error))
    }
}

/** generateSecret (kind 20): [sessionId]. */
class HostApiHandler(private val api: AuthPigeon.MultiFactorTotpHostApi, kind: Int) : TotpChannelHandler(kind, 20) {
    /**
     * args: [sessionId].
     */
    override fun call(args: List<*>, reply: Reply) = api.generateSecret(args[0] as String, replyTo(reply))
}

/** getAssertionForEnrollment (kind 16): [secretKey, oneTimePassword]. */
class HostApiCallHandler(private val api: AuthPigeon.MultiFactorTotpHostApi, kind: Int) : TotpChannelHandler(kind, 16) {
    /**
     * args: [secretKey, oneTimePassword], in that order.
     */
    override fun call(args: List<*>, reply: Reply) =
        api.getAssertionForEnrollment(args[0] as String, args[1] as String, replyTo(reply))
}

/** getAssertionForSignIn (kind 20): [enrollmentId, oneTimePassword]. */
class HostApiMessageHandler(private val api: AuthPigeon.MultiFactorTotpHostApi, kind: Int) : TotpChannelHandler(kind, 20) {
    /**
     * args: [enrollmentId, oneTimePassword], in that order.
     */
    override fun call(args: List<*>, reply: Reply) =
        api.getAssertionForSignIn(args[0] as String, args[1] as String, replyTo(reply))
}
