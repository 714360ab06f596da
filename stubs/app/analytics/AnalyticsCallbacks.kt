// Stand-in for Media3's AnalyticsListener and its EventTime.
package app.analytics

interface AnalyticsCallbacks {
    class EventInfo
}
