package app.firebase

object AppHostMessages {
    /** The host API's message codec; the in-process messenger carries messages as they are. */
    class Codec private constructor() {
        /**
         * One shared codec; the private constructor keeps it the only instance.
         */
        companion object {
            @JvmField
            val INSTANCE = Codec()
        }
    }
}
