// Stand-in for Firebase components: a container of dependencies by key, and a factory that reads it.
package component

interface Container {
    fun get(key: QualifiedKey?): Any?
}

fun interface Creator {
    fun create(container: Container): Any?
}

class QualifiedKey(val name: String)

class RestrictedContainer(private val dependencies: Map<QualifiedKey?, Any?>) : Container {
    override fun get(key: QualifiedKey?): Any? = dependencies[key]
}
