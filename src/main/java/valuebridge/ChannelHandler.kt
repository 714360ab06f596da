package valuebridge

/** A host API that answers the value it currently holds. */
fun interface ChannelHandler {
    /**
     * Called on each request; returns the value held at that moment.
     */
    fun currentValue(): Any?
}

/**
 * The same object as app.pigeon.PigeonErrors.
 */
typealias ValueErrors = app.pigeon.PigeonErrors
