package pigeon

import auth.AuthPigeon
import messaging.MessageChannel
import messaging.Reply

/** Replies [result] in a list, or the error list. */
private fun <T> replyTo(reply: Reply) = object : AuthPigeon.Result<T> {
    override fun success(result: T) = reply.reply(listOf(result))

    override fun error(error: Throwable) = reply.reply(AuthPigeon.wrapError(error))
}

/** The TOTP API's generateSecret channel (kind 20): [sessionId]. */
class HostApiHandler(private val api: AuthPigeon.MultiFactorTotpHostApi, private val kind: Int) : MessageChannel.Handler {
    override fun onMessage(message: Any?, reply: Reply) {
        if (kind != 20) throw UnsupportedOperationException("Kind $kind")
        api.generateSecret((message as List<*>)[0] as String, replyTo(reply))
    }
}

/** The TOTP API's getAssertionForEnrollment channel (kind 16): [secretKey, oneTimePassword]. */
class HostApiCallHandler(private val api: AuthPigeon.MultiFactorTotpHostApi, private val kind: Int) : MessageChannel.Handler {
    override fun onMessage(message: Any?, reply: Reply) {
        if (kind != 16) throw UnsupportedOperationException("Kind $kind")
        val args = message as List<*>
        api.getAssertionForEnrollment(args[0] as String, args[1] as String, replyTo(reply))
    }
}

/** The TOTP API's getAssertionForSignIn channel (kind 20): [enrollmentId, oneTimePassword]. */
class HostApiMessageHandler(private val api: AuthPigeon.MultiFactorTotpHostApi, private val kind: Int) : MessageChannel.Handler {
    override fun onMessage(message: Any?, reply: Reply) {
        if (kind != 20) throw UnsupportedOperationException("Kind $kind")
        val args = message as List<*>
        api.getAssertionForSignIn(args[0] as String, args[1] as String, replyTo(reply))
    }
}
