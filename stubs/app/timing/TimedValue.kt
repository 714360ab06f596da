// Stand-in for a Media3 value carrying a time in microseconds.
package app.timing

class TimedValue(@JvmField val timeUs: Long)
