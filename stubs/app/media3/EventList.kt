// Stand-in for Media3's listener-set event and result consumer callbacks.
package app.media3

object EventList {
    fun interface Event {
        fun invoke(o: Any?)
    }
}

fun interface ResultConsumer {
    fun accept(o: Any?)
}
