// Stand-in for Media3's Util and Assertions: the device's SDK level and an index check.
package common

import android.os.Build

object Validation {
    @JvmField
    var sdkInt: Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun checkIndex(index: Int): Int {
        // Only the lower bound is checked here; Media3's checkIndex also checks an upper limit.
        if (index < 0) throw IndexOutOfBoundsException("Index $index is negative")
        return index
    }
}
