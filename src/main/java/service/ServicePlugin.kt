package service

import app.pigeon.ChannelError
import app.pigeon.PigeonErrors

/** The service plugin's pigeon messages. */
class ServiceMessages {
    /**
     * A ChannelError, so wrapError replies its own code.
     */
    class ServiceError(code: String, message: String?, details: Any?) : ChannelError(code, message, details)

    companion object {
        @JvmStatic
        fun wrapError(exception: Throwable): ArrayList<Any?> = PigeonErrors.wrapError(exception)
    }
}

/** The service plugin: connects its client, when it has one. */
class ServicePlugin(@JvmField var client: ServiceClient?) {
    companion object {
        /**
         * The error is returned, not thrown; the caller decides what to do with it.
         */
        @JvmStatic
        fun clientUnavailable(): Throwable = ServiceMessages.ServiceError("client-unavailable", "The service client is not available.", null)
    }
}

/**
 * The same class as auth.UserReply.
 */
typealias ServiceReply = auth.UserReply
