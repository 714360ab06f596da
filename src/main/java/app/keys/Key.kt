/*
 * Gives Tink's Key type a name in this package.
 */
package app.keys

typealias Key = com.google.crypto.tink.Key
