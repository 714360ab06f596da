/*
 * Holds an AES-GCM-SIV key size and output-prefix variant, each variant wrapping the matching Tink
 * variant that SivKey hands to Tink.
 */
package app.aead

import com.google.crypto.tink.aead.AesGcmSivParameters

/** AES-GCM-SIV parameters: key size and output-prefix variant. */
class SivParameters(@JvmField val keySizeBytes: Int, @JvmField val variant: Variant) {
    enum class Variant(@JvmField val tink: AesGcmSivParameters.Variant) {
        TINK(AesGcmSivParameters.Variant.TINK),
        CRUNCHY(AesGcmSivParameters.Variant.CRUNCHY),
        NO_PREFIX(AesGcmSivParameters.Variant.NO_PREFIX)
    }
}
