// Stand-in for Media3's Bundleable and its Creator.
package app.player

import android.os.Bundle

interface BundleRestorable {
    fun interface Factory {
        fun fromBundle(bundle: Bundle): BundleRestorable
    }
}
