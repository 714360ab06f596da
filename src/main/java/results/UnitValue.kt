package results

/** The success value of a call that returns nothing. */
class UnitValue private constructor() {
    /**
     * One shared instance; the private constructor keeps it the only one.
     */
    companion object {
        @JvmField
        val INSTANCE = UnitValue()
    }
}
