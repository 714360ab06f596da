/*
 * pigeon.ChannelErrors names PigeonErrors, the shared error helpers.
 */
package pigeon

typealias ChannelErrors = app.pigeon.PigeonErrors
