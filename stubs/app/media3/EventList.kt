// Stand-in for Media3's listener-set event and result consumer callbacks.
package app.media3

object EventList {
    fun interface Event {
        fun invoke(listener: Any?)
    }
}

fun interface ResultConsumer {
    fun accept(executor: Any?)
}
