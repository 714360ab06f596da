// Plain stand-ins for AppLovin ad SDK helpers: they hand the ad objects on.
package com.applovin.impl.sdk.ad

import com.applovin.impl.v4_2

open class e_2

object b_2 {
    @JvmStatic
    fun y(ad: v4_2): Any? = ad

    @JvmStatic
    fun z(owner: e_2?, ad: v4_2?): Any? = listOf(owner, ad)
}
