package bridge.callback

/** The pigeon target of the CookieManager proxy API. */
class CookieManagerApi

/** The pigeon target of the SslCertificate proxy API. */
abstract class SslCertificateApi(@JvmField val registrar: ApiRegistrarImpl)

/**
 * Adds nothing; the base class holds the registrar.
 */
class SslCertificateApiImpl(registrar: ApiRegistrarImpl) : SslCertificateApi(registrar)

/** The pigeon target of the View proxy API. */
class ViewApi

/** A view's scroll offsets, as the View proxy API replies them. */
data class ScrollPosition(val x: Long, val y: Long)

/** The pigeon target of the WebSettings proxy API. */
class WebSettingsApi

/** The pigeon target of the WebStorage proxy API: new instances go to the registrar's instance manager. */
abstract class WebStorageApi(@JvmField val registrar: ApiRegistrarImpl)

/**
 * Adds nothing; the base class holds the registrar.
 */
class WebStorageApiImpl(registrar: ApiRegistrarImpl) : WebStorageApi(registrar)

/** The pigeon target of the WebView proxy API. */
class WebViewApi
