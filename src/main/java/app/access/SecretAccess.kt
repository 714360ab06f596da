package app.access

import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.SecretKeyAccess

/** The access token that lets key parsing read secret key bytes. */
class SecretAccess private constructor() {
    companion object {
        /**
         * The one shared token; key parsing passes this same instance wherever Tink asks for
         * secret key access.
         */
        @JvmField
        val INSTANCE: SecretKeyAccess = InsecureSecretKeyAccess.get()
    }
}
