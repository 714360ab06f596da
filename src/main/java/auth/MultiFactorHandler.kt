package auth

import account.FactorAssertion
import account.MultiFactor

/** The multi-factor host API: keeps the assertions made for enrolment under their ids. */
class MultiFactorHandler : AuthPigeon.MultiFactorHostApi {
    companion object {
        @JvmField
        val assertions = HashMap<String?, FactorAssertion?>()

        /** The signed-in user's multi-factor of the app's auth instance; a ServiceException when no one is signed in. */
        @JvmStatic
        fun multiFactorFor(app: AuthPigeon.AppRef?): MultiFactor =
            (UserHandler.currentUser(app) ?: throw AuthErrors.noCurrentUser()).multiFactor
    }
}
