/*
 * Declares a single-method transform from one untyped value to another.
 */
package app.bridge

object Transforms {
    fun interface Transform {
        fun apply(input: Any?): Any?
    }
}
