package wakelock

import android.app.Activity

/** The foreground activity, null while none is attached. */
class ActivityHolder(@JvmField var activity: Activity?)

/** The wakelock API: reads the keep-screen-on flag of the attached activity's window. */
class ScreenLockApi(@JvmField var activityRef: ActivityHolder? = null)

/**
 * Thrown when no activity is attached.
 */
class NoActivityException : Exception("wakelock requires a foreground activity")
