// Plain stand-in for a Play services client that connects to its service and reports the connection.
package service

open class ServiceClient(private val connection: Any?) {
    fun interface ConnectionListener {
        fun onConnected(result: Any?)
    }

    open fun connect(listener: ConnectionListener) = listener.onConnected(connection)
}
