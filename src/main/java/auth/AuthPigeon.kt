/*
 * Groups the Auth plugin's pigeon message types, the TOTP host API and its Result callback, and a
 * shared error wrapper. Each TOTP call reports through a Result, calling either success with the
 * value or error with a Throwable. The companion turns errors into the common pigeon error list by
 * delegating to PigeonErrors.
 */
package auth

import app.pigeon.PigeonErrors

/** The Firebase Auth plugin's pigeon messages and host APIs. */
class AuthPigeon {
    /** Which app (and tenant) a call is for. */
    class AppRef(@JvmField val appName: String, @JvmField val tenantId: String? = null)

    /**
     * Email fields of an action code; either may be null.
     */
    class ActionCodeData {
        var email: String? = null
        var previousEmail: String? = null
    }

    class ActionCodeInfoMessage {
        var operation: Int = 0
        var data: ActionCodeData? = null
    }

    class TotpSecret(
        @JvmField val secretKey: String,
        @JvmField val codeLength: Long,
        @JvmField val codeIntervalSeconds: Long,
        @JvmField val hashingAlgorithm: String,
        @JvmField val enrollmentCompletionDeadline: Long,
    )

    /**
     * The callback a host API method completes once; the TOTP channel handlers reply its value
     * inside a one-element list, or reply the error list.
     */
    interface Result<T> {
        fun success(result: T)
        fun error(error: Throwable)
    }

    interface MultiFactorTotpHostApi {
        fun generateSecret(sessionId: String, result: Result<TotpSecret>)
        fun getAssertionForEnrollment(secretKey: String, oneTimePassword: String, result: Result<String>)
        fun getAssertionForSignIn(enrollmentId: String, oneTimePassword: String, result: Result<String>)
    }

    /** The codec of the TOTP channels; messages are carried as they are. */
    class MultiFactorTotpCodec private constructor() {
        companion object {
            @JvmField
            val INSTANCE = MultiFactorTotpCodec()
        }
    }

    interface UserHostApi

    interface MultiFactorHostApi

    companion object {
        @JvmStatic
        fun wrapError(exception: Throwable): ArrayList<Any?> = PigeonErrors.wrapError(exception)
    }
}
