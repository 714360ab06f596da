package preferences

import app.pigeon.PigeonErrors

object PreferencesErrors {
    @JvmStatic
    fun wrapError(exception: Throwable): ArrayList<Any?> = PigeonErrors.wrapError(exception)
}
