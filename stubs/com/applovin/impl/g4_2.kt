// Plain stand-in for an AppLovin mediation adapter wrapper: it keeps how its initialisation ended.
package com.applovin.impl

import com.applovin.mediation.adapter.MaxAdapter

open class g4_2 {
    var status: MaxAdapter.InitializationStatus? = null
    var errorMessage: String? = null
}
