// Stand-in for the legacy player analytics listener: player lifecycle callbacks and its EventTime.
package app.analytics.legacy

import app.player.PlayerListener

interface LegacyAnalyticsListener : PlayerListener {
    fun onPrepared()

    fun onReleased()

    fun onReset()

    fun onStarted()

    fun onStopped()

    class EventInfo
}
