package bridge.callback

/** The pigeon instance manager: keeps the Dart side's instances by identifier. */
class Releasable {
    val instances = HashMap<Long, Any>()
    private var released = false

    /**
     * Once released, this throws IllegalStateException.
     */
    fun ensureReady() = check(!released) { "The instance manager was released." }

    fun getInstance(identifier: Long): Any? = instances[identifier]

    fun addInstance(identifier: Long, instance: Any) {
        // A reused identifier throws IllegalArgumentException and leaves the existing instance in
        // place.
        require(identifier !in instances) { "Identifier $identifier is already in use." }
        instances[identifier] = instance
    }

    fun release() {
        // Release is final; nothing sets released back to false.
        released = true
        instances.clear()
    }
}

/** The proxy-API registrar: hands out its one instance manager. */
open class BridgeRegistrar(@JvmField val instanceManager: Releasable = Releasable())

/**
 * The same class as BridgeRegistrar.
 */
typealias ApiRegistrarImpl = BridgeRegistrar
