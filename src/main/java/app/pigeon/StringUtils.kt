package app.pigeon

object StringUtils {
    /** Null parts are written as "null". */
    @JvmStatic
    fun concat(first: String?, second: String?): String = first + second
}
