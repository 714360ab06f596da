// Stand-in for Play services Tasks: a task completes once and calls each listener once.
package com.google.android.gms.tasks

class Task<T> internal constructor() {
    private val listeners = ArrayList<OnCompleteListener<T>>()
    private var value: T? = null
    var exception: Exception? = null
        private set
    var isComplete = false
        private set

    val isSuccessful: Boolean get() = isComplete && exception == null

    @Suppress("UNCHECKED_CAST")
    val result: T
        get() {
            check(isComplete) { "Task is not yet complete" }
            // This stub throws a plain RuntimeException here, whereas Play services throws
            // RuntimeExecutionException.
            exception?.let { throw RuntimeException(it) }
            return value as T
        }

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        synchronized(this) {
            if (!isComplete) {
                listeners.add(listener)
                return this
            }
        }
        listener.onComplete(this)
        return this
    }

    internal fun complete(result: T?, failure: Exception?): Boolean {
        val toCall: List<OnCompleteListener<T>>
        synchronized(this) {
            if (isComplete) return false
            value = result
            exception = failure
            isComplete = true
            toCall = ArrayList(listeners)
            listeners.clear()
        }
        // Listeners run on the completing thread here, whereas Play services runs them on the main
        // thread.
        toCall.forEach { it.onComplete(this) }
        return true
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

fun interface Continuation<A, B> {
    fun then(task: Task<A>): B
}

class TaskCompletionSource<T> {
    val task = Task<T>()

    fun setResult(result: T) = check(trySetResult(result)) { "Task is already complete" }

    fun setException(exception: Exception) = check(trySetException(exception)) { "Task is already complete" }

    fun trySetResult(result: T): Boolean = task.complete(result, null)

    fun trySetException(exception: Exception): Boolean = task.complete(null, exception)
}
