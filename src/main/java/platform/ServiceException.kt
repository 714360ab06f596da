package platform

import app.pigeon.ChannelError

/** A platform call's failure, replied as its (code, message, details). */
class ServiceException(code: String, message: String?, details: Any?) : ChannelError(code, message, details)
