/*
 * Short names for Tink's AES-GCM-SIV key proto and output-prefix enum.
 */
package app.proto

typealias SivKeyProto = com.google.crypto.tink.proto.AesGcmSivKey

typealias OutputPrefix = com.google.crypto.tink.proto.OutputPrefixType
