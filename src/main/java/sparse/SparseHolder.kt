package sparse

import android.util.LongSparseArray

/** The live entries by identifier, each disposed when the holder is. */
class SparseHolder {
    fun interface Entry {
        fun dispose()
    }

    /**
     * Keyed by Long identifier without boxing the keys.
     */
    @JvmField
    val items = LongSparseArray<Entry>()
}

/**
 * The same object as app.pigeon.PigeonErrors.
 */
typealias SparseErrors = app.pigeon.PigeonErrors
