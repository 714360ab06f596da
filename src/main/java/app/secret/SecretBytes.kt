/*
 * SecretBytes names Tink's SecretBytes, the holder of secret key material.
 */
package app.secret

typealias SecretBytes = com.google.crypto.tink.util.SecretBytes
