package results

/** A call's outcome: a success value, or a [Failure] holding the exception. */
class ListenerHolder(@JvmField val value: Any?) {
    class Failure(@JvmField val exception: Throwable)

    /** A listener handed on as a success value. */
    interface Listener

    /**
     * Any value that is not a Failure counts as success, null included.
     */
    val isFailure: Boolean get() = value is Failure

    fun exceptionOrNull(): Throwable? = (value as? Failure)?.exception
}
