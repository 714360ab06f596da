package replies

/**
 * success gives [value] even for a null value, so the list always has one element.
 */
object Replies {
    /** The reply list of a successful call: [value]. */
    @JvmStatic
    fun success(value: Any?): List<Any?> = listOf(value)
}
