package taskbridge

class TaskCallbacks {
    /** Receives a finished task's result or exception. */
    interface ResultHandler {
        fun success(result: Any?)
        /**
         * The exception may be null.
         */
        fun error(exception: Exception?)
    }
}
