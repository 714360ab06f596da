// Stand-in for Media3's AnalyticsListener: it receives player events, with the event time.
package analytics

import player.PlayerEvent

fun interface AnalyticsSink {
    fun onPlayerEvent(event: PlayerEvent?)

    class EventInfo
}
