package preferences

import android.content.SharedPreferences

/** The legacy shared-preferences API and its store. */
class PreferencesBridge(@JvmField val preferences: SharedPreferences)

/**
 * The same class as PreferencesBridge.
 */
typealias PreferencesApi = PreferencesBridge
