/*
 * Turns a stored key serialization into a Tink key or throws GeneralSecurityException.
 */
package app.keyparse

import app.keys.Key
import app.serial.KeySerialization
import java.security.GeneralSecurityException

fun interface SerializedKeyParser {
    @Throws(GeneralSecurityException::class)
    fun parseKey(serialization: KeySerialization): Key
}
