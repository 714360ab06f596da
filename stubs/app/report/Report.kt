// Stand-in for Crashlytics' report model: a thread with its stack frames, and a rollout assignment with its builder.
package app.report

data class ThreadInfo(val name: String, val importance: Int, val frames: List<Any?>)

data class FrameInfo(val pc: Long, val symbol: String, val file: String?, val offset: Long, val importance: Int)

data class RolloutVariant(val rolloutId: String, val variantId: String)

data class RolloutAssignment(
    val rolloutVariant: RolloutVariant,
    val parameterKey: String,
    val parameterValue: String,
    val templateVersion: Long
) {
    class Builder {
        var parameterKey: String? = null
        var templateVersion = 0L
        var setFields: Byte = 0
        var rolloutVariant: RolloutVariant? = null
        var parameterValue: String? = null

        fun build(): RolloutAssignment {
            val variant = rolloutVariant
            val key = parameterKey
            val value = parameterValue
            val versionSet = setFields.toInt() and 1 != 0
            if (variant != null && key != null && value != null && versionSet) {
                return RolloutAssignment(variant, key, value, templateVersion)
            }
            val missing = StringBuilder("Missing required properties:")
            if (variant == null) missing.append(" rolloutVariant")
            if (key == null) missing.append(" parameterKey")
            if (value == null) missing.append(" parameterValue")
            if (!versionSet) missing.append(" templateVersion")
            throw IllegalStateException(missing.toString())
        }
    }
}
