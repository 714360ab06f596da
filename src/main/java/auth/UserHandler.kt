package auth

import com.google.firebase.auth.FirebaseUser

/** The user host API: works on the signed-in user of the app's auth instance. */
class UserHandler : AuthPigeon.UserHostApi {
    companion object {
        /**
         * Null while no one is signed in to that app's auth instance.
         */
        @JvmStatic
        fun currentUser(app: AuthPigeon.AppRef?): FirebaseUser? = AuthApi.getAuth(app).currentUser
    }
}
