package firebasetask

import app.pigeon.PigeonErrors
import com.google.android.gms.tasks.TaskCompletionSource
import messaging.Reply
import replies.Replies
import taskbridge.TaskCallbacks

/** A Firebase plugin API whose calls take a Long and run off the message thread. */
class TaskApi(private val operation: (Long) -> Any?) {
    /**
     * Runs on the calling thread; the caller chooses which thread that is.
     */
    fun call(value: Long): Any? = operation(value)
}

/** Runs [api]'s call with [value] and completes [source] with its result or exception. */
class BackgroundCall(private val api: TaskApi, private val value: Long, private val source: TaskCompletionSource<Any?>) : Runnable {
    override fun run() {
        try {
            // An exception completes the source as failed, so a reply still goes out.
            source.setResult(api.call(value))
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}

/** Replies a task's result as [result], or the error list. */
class ReplyCallback(private val reply: Reply) : TaskCallbacks.ResultHandler {
    /**
     * Replies [result], a one-element list.
     */
    override fun success(result: Any?) = reply.reply(Replies.success(result))

    override fun error(exception: Exception?) = reply.reply(PigeonErrors.wrapError(exception!!))
}
