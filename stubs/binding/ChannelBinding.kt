// Stand-in for Media3's listener set: an event sent to each analytics listener.
package binding

interface ChannelBinding {
    fun interface ErrorHandler {
        fun invoke(listener: Any?)
    }
}
