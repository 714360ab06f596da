/*
 * Declares a single-method converter from one untyped value to another.
 */
package app.serial

object Serializers {
    fun interface Converter {
        fun apply(input: Any?): Any?
    }
}
