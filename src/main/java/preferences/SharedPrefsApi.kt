package preferences

import android.content.Context

/** Which preferences file a call reads; null selects the app's default file. */
class SharedPrefsOptions(@JvmField val fileName: String? = null)

/**
 * The same class as SharedPrefsOptions.
 */
typealias PreferencesOptions = SharedPrefsOptions

/** The shared-preferences API: reads a stored value of any type, null when absent. */
class SharedPrefsApi(private val context: Context) {
    /**
     * Example: with package "a.b" and no file name, this reads the file "a.b_preferences".
     */
    fun readValue(key: String, options: SharedPrefsOptions): Any? =
        context.getSharedPreferences(options.fileName ?: context.packageName + "_preferences", Context.MODE_PRIVATE).all[key]

    /**
     * The same lookup as readValue, under a second name.
     */
    fun readEntry(key: String, options: PreferencesOptions): Any? = readValue(key, options)
}

/**
 * The same class as SharedPrefsApi.
 */
typealias PreferencesStore = SharedPrefsApi
