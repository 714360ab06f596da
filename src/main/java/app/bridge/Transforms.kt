package app.bridge

object Transforms {
    fun interface Transform {
        fun apply(o: Any?): Any?
    }
}
