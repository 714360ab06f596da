package app.pigeon

import android.util.Log
import results.ListenerHolder
import results.ResultFactory

/** Pigeon error helpers: the connection error and the error list that a failed call replies. */
object PigeonErrors {
    /**
     * Details arrive as a string here, though ChannelError accepts any value.
     */
    @JvmStatic
    fun createError(code: String, message: String, details: String): ChannelError = ChannelError(code, message, details)

    @JvmStatic
    fun create(code: String, message: String, details: String): ChannelError = createError(code, message, details)

    /**
     * Wraps the error as a failed result instead of throwing it.
     */
    @JvmStatic
    fun connectionError(code: String, message: String, details: String): ListenerHolder.Failure =
        ResultFactory.create(createError(code, message, details))

    /** [code, message, details] for a pigeon error; class name, text and cause with stack trace otherwise. */
    @JvmStatic
    fun wrapError(exception: Throwable): ArrayList<Any?> =
        if (exception is ChannelError) {
            // A ChannelError keeps its own code, message and details.
            arrayListOf(exception.code, exception.message, exception.details)
        } else {
            // Example: IllegalStateException("x") gives ["IllegalStateException",
            // "java.lang.IllegalStateException: x", "Cause: null, Stacktrace: ..."].
            arrayListOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
            )
        }

    @JvmStatic
    fun wrap(exception: Throwable): ArrayList<Any?> = wrapError(exception)
}
