// Plain stand-in for AppLovin's mediation adapter manager: it records an adapter's initialisation result.
package com.applovin.impl.mediation

import com.applovin.impl.g4_2
import com.applovin.mediation.adapter.MaxAdapter

object f_2 {
    @JvmStatic
    fun b(adapter: g4_2?, status: MaxAdapter.InitializationStatus?, errorMessage: String?) {
        adapter?.status = status
        adapter?.errorMessage = errorMessage
    }
}
