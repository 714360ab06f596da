// Stand-in for Firebase transport's work runner and event store: clean-up drops the events past retention.
package work

class WorkRunner(@JvmField val store: Store) {
    class Store(private val retentionMs: Long) {
        val events = ArrayList<Long>()

        fun cleanUp(): Int {
            val before = events.size
            val cutoff = System.currentTimeMillis() - retentionMs
            events.removeAll { it < cutoff }
            return before - events.size
        }
    }
}
