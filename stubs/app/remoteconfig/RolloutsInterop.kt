// Stand-in for Firebase Remote Config's rollouts interop: a subscriber registration.
package app.remoteconfig

fun interface RolloutsInterop {
    fun registerSubscriber()
}
