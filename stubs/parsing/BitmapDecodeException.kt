// Stand-in for Media3's ParserException: data that could not be parsed.
package parsing

import java.io.IOException

class BitmapDecodeException(message: String?, cause: Throwable? = null) : IOException(message, cause)
