package bridge.callback

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import service.ServiceClient
import service.ServiceReply

/** Replies a finished reauthentication (type 10) as a credential result, as the handler's type 18 does. */
class CompletionCallback(private val target: Any?, private val type: Int) : OnCompleteListener<Any?> {
    /**
     * type is not read; completion always takes the handler's type 18 path.
     */
    override fun onComplete(task: Task<Any?>) = PigeonMessageHandler(target, 18).onComplete(task)
}

/** Replies a finished enrolment (type 17) as an empty result, as the handler's else branch does. */
class TaskCallback(private val target: Any?, private val type: Int) : OnCompleteListener<Any?> {
    /**
     * type is not read; completion always takes the handler's type 0 path.
     */
    override fun onComplete(task: Task<Any?>) = PigeonMessageHandler(target, 0).onComplete(task)
}

/** Replies the service connection's result (type 23). */
class ResultCallback(private val serviceReply: ServiceReply, private val type: Int) : ServiceClient.ConnectionListener {
    /**
     * The result is replied at index 0 of the reply's list.
     */
    override fun onConnected(result: Any?) = serviceReply.success(result)
}
