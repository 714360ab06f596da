package auth

import account.SignInResult
import com.google.firebase.auth.AuthCredential

/** Converts between pigeon maps and Firebase Auth's credentials and results. */
object AuthParser {
    /** The user-credential message: the user's uid and the credential's provider; null for no result. */
    @JvmStatic
    fun toCredentialResult(result: SignInResult?): Map<String, Any?>? =
        result?.let { mapOf("uid" to it.user.uid, "providerId" to it.credential?.providerId) }

    /** A credential from its pigeon map; null when a field is missing. */
    @JvmStatic
    fun credentialFrom(map: Map<String, Any?>?): AuthCredential? {
        // A missing or non-string providerId counts as absent and gives null.
        val providerId = map?.get("providerId") as? String ?: return null
        val secret = map["secret"] as? String ?: return null
        // Both fields are required; no default is filled in.
        return AuthCredential(providerId, secret)
    }
}
