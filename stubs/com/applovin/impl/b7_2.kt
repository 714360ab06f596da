// Plain stand-in for an AppLovin ad SDK helper: it hands the ad objects on.
package com.applovin.impl

open class b7_2 {
    companion object {
        @JvmStatic
        fun n1(owner: b7_2, ad: v4_2): Any? = listOf(owner, ad)
    }
}
