package functions

import results.ListenerHolder

/** Receives a call's outcome. */
fun interface ResultCallback {
    /**
     * Called once with the outcome, whether success or failure.
     */
    fun invoke(result: ListenerHolder)
}
