/*
 * Tests TypedDispatcher under Robolectric. As with the other adapters, its integer constructor
 * argument selects which branch a call takes. The tests cover JSON decoding of rollout
 * assignments, reply checking, AES-GCM-SIV key parsing through Tink, legacy analytics events,
 * value mapping, restoring ColorInfo from a Bundle, static text and map helpers, and the Firebase
 * app host API over Bootstrap.messenger. Key parsing always goes through parse, which wraps a
 * serialized SivKeyProto in KeySerialization and casts the result to AesGcmSivKey.
 * servesFirebaseAppHostApi deletes its named app through the channel and then unregisters the
 * handlers.
 */
package app.bridge

import android.os.Bundle
import android.util.JsonReader
import app.analytics.AnalyticsCallbacks
import app.analytics.legacy.LegacyAnalyticsListener
import app.proto.OutputPrefix
import app.proto.SivKeyProto
import app.report.RolloutAssignment
import app.report.RolloutVariant
import app.serial.KeySerialization
import app.timing.TimedValue
import app.video.ColorInfo
import com.applovin.impl.v4_2
import com.google.crypto.tink.aead.AesGcmSivKey
import com.google.crypto.tink.aead.AesGcmSivParameters
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.firebase.FirebaseApp
import startup.Bootstrap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.StringReader
import java.security.GeneralSecurityException

@RunWith(RobolectricTestRunner::class)
class TypedDispatcherTest {
    /**
     * The key parser accepts only this type URL.
     */
    private val url = "type.googleapis.com/google.crypto.tink.AesGcmSivKey"

    /**
     * Only the proto version and the key length vary between calls; the key bytes are left at
     * their default.
     */
    private fun proto(version: Int, size: Int) =
        SivKeyProto.newBuilder().setVersion(version).setKeyValue(ByteString.copyFrom(ByteArray(size))).build().toByteString()

    /**
     * Defaults to a version 0, 16-byte key under the expected URL, so each test changes just the
     * input it is probing.
     */
    private fun parse(prefix: OutputPrefix, id: Int?, value: ByteString = proto(0, 16), typeUrl: String = url) =
        TypedDispatcher(0).parseKey(KeySerialization(typeUrl, value, prefix, id)) as AesGcmSivKey

    /**
     * Returns the thrown message so tests compare exact text.
     */
    private fun <T : Throwable> fails(type: Class<T>, call: () -> Unit) = assertThrows(type, call).message

    /** Sends [message] on a FirebaseAppHostApi channel through the start's messenger; returns the reply. */
    private fun send(method: String, message: Any?): Any? {
        // The sentinel tells "no reply arrived" apart from a reply that is null.
        var reply: Any? = "no reply"
        Bootstrap.messenger.send("dev.flutter.pigeon.firebase_core_platform_interface.FirebaseAppHostApi.$method", message) { reply = it }
        return reply
    }

    @Test
    fun decodesRolloutAssignment() {
        // Unknown keys such as "z" and "y" are skipped during decoding.
        fun decode(json: String) = TypedDispatcher(0).decode(JsonReader(StringReader(json)))
        val variantJson = """"rolloutVariant":{"rolloutId":"r","variantId":"x","z":0}"""
        assertEquals(RolloutAssignment(RolloutVariant("r", "x"), "k", "v", 3),
            decode("""{"parameterKey":"k","parameterValue":"v","templateVersion":3,$variantJson,"y":[]}"""))
        // A field missing inside the nested variant is reported by name just like a top-level
        // field.
        assertEquals("Missing required properties: variantId",
            fails(IllegalStateException::class.java) { decode("""{"rolloutVariant":{"rolloutId":"r"}}""") })
        assertEquals("Missing required properties: templateVersion",
            fails(IllegalStateException::class.java) { decode("""{"parameterKey":"k","parameterValue":"v",$variantJson}""") })
    }

    @Test
    fun checksPigeonRepliesOfBothVariants() {
        // Variants 1 and 2 both accept an empty list, [null], a three-element error and null
        // without throwing.
        for (dispatcher in listOf(TypedDispatcher(1), TypedDispatcher(2))) {
            listOf(listOf(), listOf(null), listOf("E", "m", null), null).forEach { dispatcher.reply(it) }
            // A two-element error list fails on reading its details.
            assertThrows(IndexOutOfBoundsException::class.java) { dispatcher.reply(listOf("E", "m")) }
        }
    }

    @Test
    fun parsesAesGcmSivKeys() {
        // A TINK prefix keeps the ID requirement and the 16-byte key.
        val key = parse(OutputPrefix.TINK, 0x01020304)
        assertEquals(AesGcmSivParameters.Variant.TINK, key.parameters.variant)
        assertEquals(0x01020304, key.idRequirementOrNull)
        assertEquals(16, key.keyBytes.size())
        // LEGACY maps to the CRUNCHY variant.
        assertEquals(AesGcmSivParameters.Variant.CRUNCHY, parse(OutputPrefix.LEGACY, 7).parameters.variant)
        // RAW maps to NO_PREFIX with no ID, and 32-byte keys are accepted too.
        assertEquals(AesGcmSivParameters.Variant.NO_PREFIX, parse(OutputPrefix.RAW, null, proto(0, 32)).parameters.variant)
        assertEquals("Wrong type URL in call to AesGcmSivParameters.parseParameters",
            fails(IllegalArgumentException::class.java) { parse(OutputPrefix.RAW, null, typeUrl = "x") })
        val gse = GeneralSecurityException::class.java
        // The failing cases below are: version 1, a 20-byte key, the unknown prefix, bytes that
        // are not a valid proto, and a RAW key that carries an ID.
        assertEquals("Only version 0 keys are accepted", fails(gse) { parse(OutputPrefix.RAW, null, proto(1, 16)) })
        assertEquals("Invalid key size 20; only 16-byte and 32-byte AES keys are supported",
            fails(java.security.InvalidAlgorithmParameterException::class.java) { parse(OutputPrefix.RAW, null, proto(0, 20)) })
        assertEquals("Unable to parse OutputPrefixType: 0", fails(gse) { parse(OutputPrefix.UNKNOWN_PREFIX, null) })
        assertEquals("Parsing AesGcmSivKey failed", fails(gse) { parse(OutputPrefix.RAW, null, ByteString.copyFrom(byteArrayOf(-1))) })
        assertEquals("Cannot create key with ID requirement with parameters without ID requirement",
            fails(gse) { parse(OutputPrefix.RAW, 5) })
    }

    @Test
    fun reportsStartAndStop() {
        val log = ArrayList<String>()
        val listener = object : LegacyAnalyticsListener {
            override fun onPrepared() {}
            override fun onReleased() {}
            override fun onReset() {}
            override fun onStarted() { log += "started" }
            override fun onStopped() { log += "stopped" }
        }
        // Type 20 calls onStarted and type 0 calls onStopped; the other callbacks are never used.
        TypedDispatcher(20).onEvent(listener)
        TypedDispatcher(0).onEvent(listener)
        assertEquals(listOf("started", "stopped"), log)
        // Type 20 casts its argument to the legacy listener type.
        assertThrows(ClassCastException::class.java) { TypedDispatcher(20).onEvent(object : app.player.PlayerListener {}) }
        // The three-null constructor must accept callbacks with nothing overridden.
        TypedDispatcher(null, null, null).invoke(object : AnalyticsCallbacks {})
        assertThrows(ClassCastException::class.java) { TypedDispatcher(9).invoke(listener) }
    }

    @Test
    fun mapsValues() {
        val dispatcher = TypedDispatcher(4)
        // Type 4 maps Long.MIN_VALUE + 1 to 0 and passes every other value through unchanged,
        // Long.MIN_VALUE included.
        assertEquals(listOf(0L, 1500L, -5L, Long.MIN_VALUE), listOf(-9223372036854775807L, 1500L, -5L, Long.MIN_VALUE).map { dispatcher.apply(TimedValue(it)) })
        val ad = v4_2()
        // Types 12 and 3 both return the ad object itself.
        assertEquals(listOf(ad, ad), listOf(TypedDispatcher(12).apply(ad), TypedDispatcher(3).apply(ad)))
    }

    @Test
    fun restoresColorInfoFromBundle() {
        // "0", "1" and "2" fill ColorInfo's first, third and fourth arguments, and "3" fills the
        // byte array.
        val bundle = Bundle().apply { putInt("0", 1); putInt("1", 2); putInt("2", 6); putByteArray("3", byteArrayOf(1, 2, 3)) }
        assertEquals(ColorInfo(1, byteArrayOf(1, 2, 3), 2, 6), TypedDispatcher(0).fromBundle(bundle))
        // Missing ints become -1 and a missing array becomes null.
        assertEquals(ColorInfo(-1, null, -1, -1), TypedDispatcher(0).fromBundle(Bundle()))
    }

    @Test
    fun buildsTextAndMaps() {
        // Only the prefix and 7 appear in the result; 31 does not.
        assertEquals("Unknown RatingType: 7", TypedDispatcher.concatWithCapacity(31, 7, "Unknown RatingType: "))
        assertEquals("anullbc", TypedDispatcher.concat("a", null, "b", "c"))
        assertEquals("s1x2!", TypedDispatcher.buildMessage("s", 1, "x", 2, "!").toString())
        // Names match exactly and case-sensitively, so "Click" is rejected.
        assertEquals(listOf(1, 2), listOf("SystemSoundType.click", "SystemSoundType.alert").map { TypedDispatcher.parseSoundType(it) })
        assertEquals("No such SoundType: SystemSoundType.Click",
            fails(NoSuchFieldException::class.java) { TypedDispatcher.parseSoundType("SystemSoundType.Click") })
        assertEquals("No such SoundType: null", fails(NoSuchFieldException::class.java) { TypedDispatcher.parseSoundType(null) })
        // (7, 2, 1) gives 7 and (-7, 2, 0) gives -6; a zero divisor throws.
        assertEquals(listOf(7, -6), listOf(TypedDispatcher.scaledQuotient(7, 2, 1), TypedDispatcher.scaledQuotient(-7, 2, 0)))
        assertThrows(ArithmeticException::class.java) { TypedDispatcher.scaledQuotient(1, 0, 0) }
        val map = HashMap<String?, Int?>()
        // -65536 is 0xFFFF0000 read as a signed Int.
        TypedDispatcher.putRgb(255, 0, 0, map, "red")
        TypedDispatcher.putPair(map, "a", 1, 2, "b")
        assertEquals(mapOf("red" to -65536, "a" to 1, "b" to 2), map)
        // With equal keys, the later value overwrites the earlier one.
        TypedDispatcher.putPair(map, "a", 1, 2, "a")
        assertEquals(2, map["a"])
        assertEquals("<C>", TypedDispatcher.lastSymbol("A", "B", "C").toString())
    }

    @Test
    fun servesFirebaseAppHostApi() {
        // The channel handlers look the app up by this name.
        val app = FirebaseApp.initializeApp("second")
        val flags = mapOf<String, () -> Boolean>("setAutomaticResourceManagementEnabled" to { app.isAutomaticResourceManagementEnabled },
            "setAutomaticDataCollectionEnabled" to { app.isDataCollectionDefaultEnabled })
        for ((method, flag) in flags) for (on in listOf(true, false)) {
            // Each successful call replies [null], and the app's flag follows the sent value.
            assertEquals(listOf(null), send(method, listOf("second", on)))
            assertEquals(on, flag())
        }
        assertEquals(listOf(null), send("delete", listOf("second")))
        // Deleting twice fails, and the error list starts with the exception's simple name and
        // then its toString.
        val error = send("delete", listOf("second")) as List<*>
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: FirebaseApp with name second doesn't exist."),
            error.take(2))
        // Passing null unregisters the three handlers, so every later call gets a null reply.
        TypedDispatcher.setUpFirebaseAppHandlers(Bootstrap.messenger, null)
        listOf("setAutomaticDataCollectionEnabled", "setAutomaticResourceManagementEnabled", "delete")
            .forEach { assertNull(send(it, listOf("[DEFAULT]", true))) }
    }
}
