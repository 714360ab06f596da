// Stand-in for Media3's AnalyticsListener and its event time.
package encoding

interface Encoder {
    interface EventInfo
}
