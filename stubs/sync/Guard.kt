// Stand-in for Firebase transport's SynchronizationGuard: a critical section.
package sync

class Guard {
    fun interface Section {
        fun run(): Any?
    }
}
