// Stand-in for Firebase components' Deferred and Provider: a component handed on when it is available.
package app.deferred

interface Deferred {
    fun interface Handler {
        fun handle(provider: Provider<*>)
    }
}

fun interface Provider<T> {
    fun get(): T
}
