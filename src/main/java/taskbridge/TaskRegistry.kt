package taskbridge

import com.google.android.gms.tasks.Task

/** The tasks that are still running, by identifier. */
object TaskRegistry {
    @JvmField
    val pending = HashMap<Int, Task<*>>()
}
