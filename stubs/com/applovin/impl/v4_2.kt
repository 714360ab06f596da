// Plain stand-in for an AppLovin ad SDK object.
package com.applovin.impl

open class v4_2
