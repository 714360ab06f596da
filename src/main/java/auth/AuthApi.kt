package auth

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth

/** The Firebase Auth plugin: the auth instance of each app, and what the plugin keeps across calls. */
class AuthApi {
    companion object {
        @JvmField
        val credentials = HashMap<Int, AuthCredential>()

        @JvmStatic
        fun getAuth(app: AuthPigeon.AppRef?): FirebaseAuth {
            // A null app selects the default FirebaseApp.
            val auth = FirebaseAuth.getInstance(FirebaseApp.getInstance(app?.appName ?: FirebaseApp.DEFAULT_APP_NAME))
            // The tenant is set only when one is given, so a null tenant leaves the current one in
            // place.
            if (app?.tenantId != null) auth.tenantId = app.tenantId
            return auth
        }
    }
}

typealias AuthPlugin = AuthApi
