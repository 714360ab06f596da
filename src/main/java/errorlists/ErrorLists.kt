package errorlists

import app.pigeon.PigeonErrors

object ErrorLists {
    @JvmStatic
    fun wrap(exception: Throwable): ArrayList<Any?> = PigeonErrors.wrapError(exception)
}
