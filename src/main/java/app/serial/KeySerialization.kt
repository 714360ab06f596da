package app.serial

import app.proto.OutputPrefix
import com.google.crypto.tink.shaded.protobuf.ByteString

/** A key as stored: its type URL, its proto bytes, its output prefix and its ID (null for none). */
class KeySerialization(
    @JvmField val typeUrl: String,
    @JvmField val value: ByteString,
    @JvmField val outputPrefixType: OutputPrefix,
    @JvmField val idRequirement: Int?
)
