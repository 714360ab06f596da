// Stand-in for Media3's ImageDecoderException.
package decoder

/**
 * Extends Exception, not DecoderException as Media3's ImageDecoderException does.
 */
class DecodeException : Exception {
    constructor(message: String, cause: Throwable?) : super(message, cause)

    constructor(cause: Throwable?) : super(cause)
}
