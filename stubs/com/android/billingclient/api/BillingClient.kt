// Plain stand-in for Play Billing's client connection and its billing result.
package com.android.billingclient.api

class BillingClient {
    /**
     * Ready from the start here. Play Billing is not ready until startConnection succeeds.
     */
    var isReady = true
        private set

    fun release() {
        isReady = false
    }
}

class BillingResult(@JvmField val responseCode: Int, @JvmField val debugMessage: String)
