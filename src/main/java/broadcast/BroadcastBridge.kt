package broadcast

import android.content.Context

/** Sends the app's broadcasts. */
class BroadcastBridge(@JvmField val context: Context)

/**
 * The same object as app.pigeon.PigeonErrors.
 */
typealias BroadcastErrors = app.pigeon.PigeonErrors
