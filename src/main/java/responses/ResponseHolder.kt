package responses

/** A response's value, handed on as it is. */
class ResponseHolder(@JvmField val value: Any?)
