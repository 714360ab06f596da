// Stand-in for Gson's InstanceCreator: makes a new object on each call.
package creation

fun interface ObjectSupplier {
    fun newObject(): Any?
}
