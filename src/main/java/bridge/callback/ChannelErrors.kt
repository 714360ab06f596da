/*
 * ChannelErrors names PigeonErrors, the shared pigeon error helpers.
 */
package bridge.callback

typealias ChannelErrors = app.pigeon.PigeonErrors
