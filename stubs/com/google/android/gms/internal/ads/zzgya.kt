// Stand-in for the protobuf size helper of an obfuscated Play services ads class: a varint's encoded size.
package com.google.android.gms.internal.ads

object zzgya {
    @JvmStatic
    fun zzD(v: Int): Int = maxOf(1, (38 - Integer.numberOfLeadingZeros(v)) / 7)
}
