// Plain stand-in for an AppLovin ad SDK helper: it hands the ad object on.
package com.applovin.impl

object q2_2 {
    @JvmStatic
    fun u(ad: v4_2): Any? = ad
}
