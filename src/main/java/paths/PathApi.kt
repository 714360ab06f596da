package paths

import android.content.Context
import app.pigeon.PigeonErrors

/** The path API: the app's directory for files of a type (null: the root of the app's files). */
class PathApi(private val context: Context) {
    /**
     * Null when external storage is not available.
     */
    fun resolve(name: String?): Any? = context.getExternalFilesDir(name)?.path
}

/**
 * The same object as app.pigeon.PigeonErrors.
 */
typealias PathErrors = PigeonErrors
