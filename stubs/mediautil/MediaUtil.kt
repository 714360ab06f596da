// Stand-in for Media3's ListenerSet events, FlagSet and Util.constrainValue.
package mediautil

class ListenerGroup {
    fun interface Event<T> {
        fun onEvent(listener: T)
    }

    fun interface IterationFinishedEvent<T> {
        fun onIterationFinished(listener: T, flags: EventFlags)
    }
}

/**
 * Holds nothing, unlike Media3's FlagSet, which stores flags.
 */
class EventFlags

object MediaUtil {
    @JvmStatic
    fun constrain(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}
