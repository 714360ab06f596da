/*
 * Hands a failure to a callback inside a ListenerHolder, so isFailure is true.
 */
package resultutil

import functions.ResultCallback
import results.ListenerHolder

object ResultDispatch {
    @JvmStatic
    fun deliver(failure: ListenerHolder.Failure, callback: ResultCallback) = callback.invoke(ListenerHolder(failure))
}
