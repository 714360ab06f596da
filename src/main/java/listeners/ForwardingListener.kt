package listeners

import bridge.callback.CallbackDispatcher
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import firebasetask.ReplyCallback
import firebasetask.TaskApi

/** Hands a finished plugin task (kind 2) to its reply callback, as CallbackDispatcher's task completion does. */
class ForwardingListener(private val kind: Int, private val api: TaskApi, private val callback: ReplyCallback) :
    OnCompleteListener<Any?> {
    /**
     * kind and api are not read; completion always goes through CallbackDispatcher with 0.
     */
    override fun onComplete(task: Task<Any?>) = CallbackDispatcher(callback, 0).onComplete(task)
}
