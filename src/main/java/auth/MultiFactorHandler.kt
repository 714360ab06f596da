package auth

import account.FactorAssertion

/** The multi-factor host API: keeps the assertions made for enrolment under their ids. */
class MultiFactorHandler : AuthPigeon.MultiFactorHostApi {
    companion object {
        @JvmField
        val assertions = HashMap<String?, FactorAssertion?>()
    }
}
