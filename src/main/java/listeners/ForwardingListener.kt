package listeners

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import firebasetask.ReplyCallback
import firebasetask.TaskApi

/** Hands a finished plugin task (kind 2) to its reply callback: the result on success, else the exception. */
class ForwardingListener(private val kind: Int, private val api: TaskApi, private val callback: ReplyCallback) :
    OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) callback.success(task.result) else callback.error(task.exception)
    }
}
