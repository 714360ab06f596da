package messages

/** Whether the wakelock is on. */
class EnabledMessage(@JvmField val enabled: Boolean)

/**
 * The same object as app.pigeon.PigeonErrors.
 */
typealias MessageErrors = app.pigeon.PigeonErrors
