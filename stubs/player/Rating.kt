// Stand-in for Media3's ratings, rebuilt from a Bundle: a rating without a value is unrated.
package player

import android.os.Bundle

abstract class RatingParser {
    abstract val isRated: Boolean

    fun interface Listener {
        fun parseRating(bundle: Bundle): RatingParser
    }
}

data class RatingHeart(val isHeart: Boolean?) : RatingParser() {
    constructor() : this(null)

    override val isRated get() = isHeart != null
}

data class RatingPercentage(val value: Float?) : RatingParser() {
    constructor() : this(null)

    override val isRated get() = value != null
}

/**
 * Unchecked, unlike Media3's StarRating, which rejects maxStars under one and values outside 0 to
 * maxStars.
 */
data class RatingStars(val maxStars: Int, val value: Float?) : RatingParser() {
    constructor(maxStars: Int) : this(maxStars, null)

    override val isRated get() = value != null
}

data class RatingThumbs(val isUp: Boolean?) : RatingParser() {
    constructor() : this(null)

    override val isRated get() = isUp != null
}
