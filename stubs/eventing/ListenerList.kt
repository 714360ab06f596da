// Stand-in for Media3's ListenerSet event.
package eventing

class ListenerList {
    fun interface Event<T> {
        fun invoke(listener: T)
    }
}
