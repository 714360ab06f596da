/*
 * ChannelMessage names ChannelError, the exception carrying a pigeon error.
 */
package pigeon

typealias ChannelMessage = app.pigeon.ChannelError
