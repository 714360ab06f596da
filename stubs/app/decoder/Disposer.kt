// Stand-in for Media3's decoder release callback.
package app.decoder

object Disposer {
    fun interface Callback {
        fun accept(executor: Any?)
    }
}
