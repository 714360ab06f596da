// Stand-in for Firebase Auth's sign-in result and multi-factor enrolment.
package account

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseUser

class SignInResult(val user: FirebaseUser, val credential: AuthCredential?)

/** A second factor's proof, made from a TOTP secret and a one-time password. */
class FactorAssertion(val factorId: String, val secretKey: String, val oneTimePassword: String)

class MultiFactor {
    /** The enrolled factors: display name to assertion. */
    val enrolled = LinkedHashMap<String?, FactorAssertion>()

    fun enroll(assertion: FactorAssertion?, displayName: String?): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        if (assertion == null) {
            source.setException(IllegalArgumentException("No assertion to enroll."))
        } else {
            enrolled[displayName] = assertion
            source.setResult(null)
        }
        return source.task
    }
}
