// Stand-in for Firebase Auth's TOTP second factor (a sign-in service): secrets it generates, and assertions made from what it is given.
package com.google.firebase.auth

import account.FactorAssertion
import java.security.SecureRandom

class TotpSecret(
    val sharedSecretKey: String,
    val codeLength: Int,
    val codeIntervalSeconds: Int,
    val hashAlgorithm: String,
    val enrollmentCompletionDeadline: Long,
)

object TotpMultiFactorGenerator {
    const val FACTOR_ID = "totp"
    private val random = SecureRandom()

    /** A random 160-bit Base32 key, six-digit codes every 30 seconds, to be enrolled within ten minutes. */
    @JvmStatic
    fun generateSecret(): TotpSecret {
        // Made locally here; Firebase's generateSecret takes a session, asks its server and
        // returns a Task.
        val key = String(CharArray(32) { "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"[random.nextInt(32)] })
        return TotpSecret(key, 6, 30, "SHA1", System.currentTimeMillis() + 600_000)
    }

    @JvmStatic
    fun getAssertionForEnrollment(secret: TotpSecret, oneTimePassword: String) =
        FactorAssertion(FACTOR_ID, secret.sharedSecretKey, oneTimePassword)

    /** For sign-in, the enrolment id stands where the secret was. */
    @JvmStatic
    fun getAssertionForSignIn(enrollmentId: String, oneTimePassword: String) =
        FactorAssertion(FACTOR_ID, enrollmentId, oneTimePassword)
}
