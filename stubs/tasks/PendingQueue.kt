// Stand-in for Firebase Messaging's queue of pending service requests: each one completes once.
package tasks

import com.google.android.gms.tasks.TaskCompletionSource

class PendingQueue {
    class Entry {
        @JvmField
        val completion = TaskCompletionSource<Any?>()
    }
}
