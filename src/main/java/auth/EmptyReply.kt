package auth

/** The reply of a call that returns nothing: [null] on success, the error list on failure. */
interface EmptyReply {
    /**
     * Replies [null], a one-element list rather than an empty one.
     */
    fun success()
    fun error(exception: Throwable)
}
