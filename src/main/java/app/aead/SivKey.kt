/*
 * Builds a Tink AES-GCM-SIV key from key bytes, an optional ID requirement and app-level
 * parameters. Callers set the builder's three fields, then call build, which converts the
 * parameters and passes everything to Tink's builder.
 */
package app.aead

import app.keys.Key
import app.secret.SecretBytes
import com.google.crypto.tink.aead.AesGcmSivKey
import com.google.crypto.tink.aead.AesGcmSivParameters
import java.security.GeneralSecurityException

object SivKey {
    /** Builds a Tink AES-GCM-SIV key; Tink checks the parameters, the key size and the ID. */
    class Builder {
        var keyBytes: SecretBytes? = null
        var idRequirement: Int? = null
        var parameters: SivParameters? = null

        @Throws(GeneralSecurityException::class)
        fun build(): Key {
            // When parameters is null, no Tink parameters are built and null is passed on.
            val tinkParameters = parameters?.let {
                AesGcmSivParameters.builder().setKeySizeBytes(it.keySizeBytes).setVariant(it.variant.tink).build()
            }
            return AesGcmSivKey.builder().setParameters(tinkParameters).setKeyBytes(keyBytes)
                .setIdRequirement(idRequirement).build()
        }
    }
}
