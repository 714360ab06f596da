// Stand-in for Media3's Assertions: the argument check.
package preconditions

object Checks {
    @JvmStatic
    fun checkArgument(ok: Boolean) = require(ok)
}
