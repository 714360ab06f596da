// Stand-in for Media3's timeout exception.
package exceptions

class PlayerException(message: String) : Exception(message)
