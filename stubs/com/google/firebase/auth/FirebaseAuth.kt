// Stand-in for Firebase Auth (a sign-in service): per app, a signed-in user, the action codes it issued
// and reauthentication with the user's own credentials. It answers only from what it was given.
package com.google.firebase.auth

import account.MultiFactor
import account.SignInResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp

class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

data class AuthCredential(val providerId: String, val secret: String)

class FirebaseUser(val uid: String, private val app: FirebaseApp, vararg credentials: AuthCredential) {
    val credentials = credentials.toMutableList()
    val multiFactor = MultiFactor()

    fun app(): FirebaseApp = app
}

class FirebaseAuth private constructor(@JvmField val app: FirebaseApp) {
    @JvmField
    var tenantId: String? = null

    @JvmField
    val backend = Backend()

    var currentUser: FirebaseUser? = null

    /** Reauthenticates [user]: succeeds with a sign-in result when [credential] is one of the user's. */
    fun reauthenticate(user: FirebaseUser, credential: AuthCredential): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        if (credential in user.credentials) {
            source.setResult(SignInResult(user, credential))
        } else {
            source.setException(FirebaseAuthException("ERROR_INVALID_CREDENTIAL", "The credential does not match the user."))
        }
        return source.task
    }

    class Backend {
        private val actionCodes = HashMap<String, Any>()

        /** Issues [code], whose check then answers [outcome]. */
        fun issue(code: String, outcome: Any) {
            actionCodes[code] = outcome
        }

        /** Checks an action code that was issued for [app]. */
        fun zzb(app: FirebaseApp, code: String?, tenantId: String?): Task<Any?> {
            val source = TaskCompletionSource<Any?>()
            val outcome = actionCodes[code]
            if (outcome != null) {
                source.setResult(outcome)
            } else {
                source.setException(FirebaseAuthException("ERROR_INVALID_ACTION_CODE", "The action code is invalid."))
            }
            return source.task
        }
    }

    companion object {
        private val instances = HashMap<String, FirebaseAuth>()

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseAuth = synchronized(instances) { instances.getOrPut(app.name) { FirebaseAuth(app) } }
    }
}
