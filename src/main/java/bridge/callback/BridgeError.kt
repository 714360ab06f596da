/*
 * BridgeError names ChannelError, the code, message and details triple.
 */
package bridge.callback

typealias BridgeError = app.pigeon.ChannelError
