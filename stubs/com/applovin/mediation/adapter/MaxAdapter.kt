// Stand-in for AppLovin MAX's adapter interface: its initialisation listener and status.
package com.applovin.mediation.adapter

interface MaxAdapter {
    fun interface OnCompletionListener {
        fun onCompletion(status: InitializationStatus?, errorMessage: String?)
    }

    enum class InitializationStatus { INITIALIZED_SUCCESS, INITIALIZED_FAILURE, DOES_NOT_APPLY }
}
