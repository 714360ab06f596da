package failures

import app.pigeon.PigeonErrors

object Failures {
    @JvmStatic
    fun wrap(exception: Throwable): ArrayList<Any?> = PigeonErrors.wrapError(exception)
}
