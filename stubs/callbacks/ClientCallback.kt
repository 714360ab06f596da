// Stand-in for AppLovin's internal function type.
package callbacks

fun interface ClientCallback<T, R> {
    fun apply(input: T): R
}
