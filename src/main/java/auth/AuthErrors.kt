/*
 * Builds the ChannelError that an Auth failure replies with. A pigeon error passes through
 * unchanged, a FirebaseAuthException keeps its error code, and any other exception becomes UNKNOWN
 * with its message.
 */
package auth

import app.pigeon.ChannelError
import com.google.firebase.auth.FirebaseAuthException
import platform.ServiceException

/** Turns Firebase Auth failures into pigeon errors. */
object AuthErrors {
    @JvmStatic
    fun fromException(exception: Exception?): ChannelError = when (exception) {
        null -> ChannelError("UNKNOWN", "An unknown error occurred.", null)
        is ChannelError -> exception
        is FirebaseAuthException -> ChannelError(exception.errorCode, exception.message, null)
        else -> ChannelError("UNKNOWN", exception.message, null)
    }

    /**
     * The result is a ServiceException, itself a ChannelError, so fromException passes it through
     * with code NO_CURRENT_USER.
     */
    @JvmStatic
    fun noCurrentUser(): ServiceException = ServiceException("NO_CURRENT_USER", "No user currently signed in.", null)

    @JvmStatic
    fun invalidCredential(): ChannelError =
        ChannelError("INVALID_CREDENTIAL", "The supplied auth credential is malformed or has expired.", null)
}
