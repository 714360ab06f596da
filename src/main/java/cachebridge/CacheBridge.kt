package cachebridge

import android.content.Context

/** The path API: answers the app's cache folder. */
class CacheBridge(@JvmField val context: Context)

/**
 * The same object as app.pigeon.PigeonErrors.
 */
typealias CacheErrors = app.pigeon.PigeonErrors
