package app.pigeon

object ChannelState {
    /** The value a reply handler leaves behind once it is done. */
    object Counter {
        @JvmField
        val value: Any? = results.UnitValue.INSTANCE
    }
}
