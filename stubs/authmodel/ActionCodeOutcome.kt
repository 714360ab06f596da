// Stand-in for Firebase Auth's action code result and its info.
package authmodel

class ActionCodeOutcome(private val operation: Int, private val info: ActionCodeInfo?) {
    fun getOperation(): Int = operation

    fun getInfo(): ActionCodeInfo? = info
}

open class ActionCodeInfo(private val email: String?) {
    fun getEmail(): String? = email
}

class EmailActionInfo(@JvmField val email: String?, private val previousEmail: String?) : ActionCodeInfo(email) {
    fun getPreviousEmail(): String? = previousEmail
}
