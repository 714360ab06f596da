package app.serial

object Serializers {
    fun interface Converter {
        fun apply(o: Any?): Any?
    }
}
