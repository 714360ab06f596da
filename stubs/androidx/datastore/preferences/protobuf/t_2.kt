// Stand-in for the enum-values helper of an obfuscated AndroidX class: ordinals 1..n.
package androidx.datastore.preferences.protobuf

object t_2 {
    @JvmStatic
    fun b(n: Int): IntArray = IntArray(n) { it + 1 }
}
