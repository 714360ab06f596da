/*
 * Wraps an exception as a ListenerHolder.Failure; both functions build the same failure.
 */
package results

object ResultFactory {
    @JvmStatic
    fun create(exception: Throwable): ListenerHolder.Failure = ListenerHolder.Failure(exception)

    @JvmStatic
    fun createFailure(exception: Throwable): ListenerHolder.Failure = create(exception)
}
