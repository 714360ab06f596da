// Stand-in for Gson's ConstructorConstructor: an object constructor.
package construction

class Constructors {
    fun interface Supplier {
        fun construct(): Any?
    }
}
