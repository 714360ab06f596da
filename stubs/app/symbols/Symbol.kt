// Stand-in for kotlinx.coroutines' internal Symbol: a named marker constant.
package app.symbols

class Symbol(@JvmField val symbol: String?) {
    override fun toString() = "<$symbol>"
}
