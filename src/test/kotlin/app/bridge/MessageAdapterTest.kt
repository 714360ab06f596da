/*
 * Tests MessageAdapter under Robolectric. For most calls, its integer constructor argument decides
 * which branch a call runs, so each test builds fresh adapters with the number for the case it
 * checks. The areas covered are cue-to-Bundle conversion, bitmap decoding, channel-reply checking,
 * JSON file entries, player commands, rating parsing, codec scoring and static helpers. The last
 * test reaches the TOTP host API only through Bootstrap.messenger by channel name, so its handlers
 * must already be registered there; it unregisters them at the end. comparesCodecs changes the
 * global Validation.sdkInt and sets it back before returning.
 */
package app.bridge

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.util.JsonReader
import app.pigeon.ChannelError
import auth.MultiFactorHandler
import auth.AuthPigeon.TotpSecret
import callbacks.ResultCallback
import captions.*
import codec.CodecInfo
import commands.PlayerCommands
import common.Validation
import decoder.DecodeException
import encoding.Encoder
import java.io.ByteArrayOutputStream
import java.io.StringReader
import model.FileEntry
import startup.Bootstrap
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parsing.BitmapDecodeException
import player.*
import responses.ResponseHolder
import results.ListenerHolder
import results.UnitValue

@RunWith(RobolectricTestRunner::class)
class MessageAdapterTest {
    /**
     * Sends args on the TOTP host API channel for the given method and returns the reply. The
     * callback has to run before send returns: got starts as a String, and casting that to
     * List<*>? throws ClassCastException. A null reply, as sent once the handlers are removed,
     * comes back as null.
     */
    private fun send(method: String, args: List<Any?>): List<*>? {
        var got: Any? = "none"
        Bootstrap.messenger.send("dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpHostApi.$method", args) { got = it }
        return got as List<*>?
    }

    @Test
    fun cueToBundle() {
        // The four spans differ in kind and range, so the "h" list below can be checked span by
        // span in setSpan order.
        val text = SpannableString("Hi")
        text.setSpan(SpanAnnotation("ruby", 1), 0, 2, SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(SpanStyle(1, 2, 3), 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(SpanUnderline(), 1, 2, SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(SpanForeground("v"), 0, 2, SPAN_EXCLUSIVE_EXCLUSIVE)
        val image = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val (center, opposite) = Layout.Alignment.ALIGN_CENTER to Layout.Alignment.ALIGN_OPPOSITE
        val cue = CueData(text, center, opposite, image, 0.5f, 1, 2, 0.25f, 3, 4, 1.5f, 0.75f, 0.125f, true, 5, 6, 7.5f)
        // apply(6) turns the cue into a Bundle with one-character keys, and "0" holds the text.
        val bundle = MessageAdapter(6).apply(cue) as Bundle
        assertEquals("Hi", bundle.getCharSequence("0").toString())
        // Key "3" is not read here. The sixteenth constructor argument, 6, lands under "9" and the
        // tenth, 4, under "d", so bundle key order does not follow constructor order.
        assertEquals(listOf(center, opposite, 0.5f, 1, 2, 0.25f, 3, 6, 1.5f, 0.75f, 0.125f, 4, true, 5, 7.5f), "12456789abcdefg".map { bundle.get("$it") })
        // "h" holds one Bundle per span in setSpan order, and each carries a kind tag under "3"
        // numbered 1 to 4.
        val spans = bundle.getParcelableArrayList("h", Bundle::class.java)!!
        assertEquals(listOf(1, 2, 3, 4), spans.map { it.getInt("3") })
        // For the first span, "0", "1" and "2" hold start, end and flags.
        assertEquals(listOf(0, 2, SPAN_EXCLUSIVE_EXCLUSIVE), listOf("0", "1", "2").map { spans[0].getInt(it) })
        // Each span's own data sits in a "4" sub-bundle: the annotation keeps "ruby" and 1 under
        // "0" and "1", the style keeps its third argument 3 under "2", the underline has no
        // sub-bundle, and the foreground keeps "v" under "0".
        assertEquals(listOf("ruby", 1, 3, null, "v"), listOf(0 to "0", 0 to "1", 1 to "2", 2 to "0", 3 to "0").map { (i, k) -> spans[i].getBundle("4")?.get(k) })
        // "i" holds the bitmap as compressed bytes; only the leading bytes are compared.
        assertEquals(listOf(0x89, 0x50, 0x4E, 0x47), bundle.getByteArray("i")!!.take(4).map { it.toInt() and 0xff })
        // A cue with no spans gets no "h" key at all, not an empty list.
        assertFalse((MessageAdapter(6).apply(CueData("Hi")) as Bundle).containsKey("h"))
        assertEquals(42, MessageAdapter(7).apply(ResponseHolder(42)))
    }

    @Test
    fun decodesBitmap() {
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0, it) }.toByteArray()
        // The first argument is an input length that is reported in the error message, separately
        // from the array's own size.
        val bitmap = MessageAdapter(0).decodeBitmap(png.size, png)!!
        assertEquals(listOf(2, 3), listOf(bitmap.width, bitmap.height))
        // 100 zero bytes are not image data; the message reports data.length 100 and the passed
        // length 120.
        val e = assertThrows(DecodeException::class.java) { MessageAdapter(0).decodeBitmap(120, ByteArray(100)) }
        assertEquals("Could not decode image data with BitmapFactory. (data.length = 100, input length = 120)", e.message)
        assertTrue(e.cause is BitmapDecodeException)
    }

    @Test
    fun encoderEventsDoNothing() {
        val info: Encoder.EventInfo? = null
        // Each of the four constructors taking a null EventInfo must accept an Encoder with no
        // overridden members without throwing.
        listOf(MessageAdapter(info, 1f), MessageAdapter(info, 2, 3, true), MessageAdapter(info, 1), MessageAdapter(info, null, null)).forEach { it.invoke(object : Encoder {}) }
        // Type 8 casts its argument, so a String fails.
        assertThrows(ClassCastException::class.java) { MessageAdapter(8).invoke("x") }
    }

    @Test
    fun checksChannelReplies() {
        // Reply kinds 1 to 4 check replies the same way, so one loop covers all of them.
        for (kind in 1..4) {
            val got = ArrayList<Any?>()
            // Records a ChannelError as "code message details" and any other result as its value.
            val adapter = MessageAdapter(ResultCallback { got.add((it.exceptionOrNull() as? ChannelError)?.let { e -> "${e.code} ${e.message} ${e.details}" } ?: it.value) }, kind)
            // The empty list and [null] succeed with UnitValue, the three-element list becomes a
            // ChannelError, and a null reply becomes a connection error.
            listOf(listOf<Any?>(), listOf(null), listOf("c", "m", "d"), null).forEach(adapter::handleChannelMessage)
            assertEquals(listOf(UnitValue.INSTANCE, UnitValue.INSTANCE, "c m d"), got.take(3))
            assertTrue((got[3] as String).startsWith("channel-error Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android."))
            // A two-element list still counts as an error reply, and reading its details at index
            // 2 throws instead of producing a result.
            assertThrows(IndexOutOfBoundsException::class.java) { MessageAdapter(kind).handleChannelMessage(listOf("c", "m")) }
        }
    }

    @Test
    fun readsFileEntry() {
        fun read(json: String) = MessageAdapter(0).readFileEntry(JsonReader(StringReader(json)))
        // The unknown key "x" is skipped, and "contents" is decoded to bytes before it is stored.
        val entry = read("""{"filename":"a.txt","contents":"aGk=","x":1}""") as FileEntry
        assertEquals("a.txt", entry.filename)
        assertEquals("hi", String(entry.contents))
        // Every missing required name is listed, in declaration order, separated by spaces.
        assertEquals("Missing required properties: contents", assertThrows(IllegalStateException::class.java) { read("""{"filename":"a"}""") }.message)
        assertEquals("Missing required properties: filename contents", assertThrows(IllegalStateException::class.java) { read("{}") }.message)
    }

    @Test
    fun sendsPlayerCommands() {
        val calls = ArrayList<Any>()
        val player = object : PlayerCommands {
            override fun release() { calls.add("release") }
            override fun reset() { calls.add("reset") }
            override fun pause() { calls.add("pause") }
            override fun play() { calls.add("play") }
            override fun sendEvent(event: PlayerEvent) { calls.add(listOf(event.type, event.cause!!.message, event.errorCode)) }
        }
        // Type 20 sends an error event, 23 releases, the three-argument constructor resets, 25
        // pauses and 0 plays; calls records them in list order.
        listOf(MessageAdapter(20), MessageAdapter(23), MessageAdapter(null as PlayerCommands.EventInfo?, 0, 0L), MessageAdapter(25), MessageAdapter(0))
            .forEach { it.handlePlayerCommand(player) }
        assertEquals(listOf(listOf(2, "Player release timed out.", 1003), "release", "reset", "pause", "play"), calls)
    }

    @Test
    fun parsesRatings() {
        // Builds the rating Bundle, with the rating type as an Int under "0" and extras under "1"
        // and "2".
        fun parse(vararg pairs: Pair<String, Any>) = MessageAdapter(0).parseRating(Bundle().apply {
            pairs.forEach { (k, v) -> when (v) { is Int -> putInt(k, v); is Float -> putFloat(k, v); is Boolean -> putBoolean(k, v); else -> putString(k, v as String) } }
        })
        // Type 2 reads the star count from "1" and the value from "2".
        assertEquals(RatingStars(10, 7.5f), parse("0" to 2, "1" to 10, "2" to 7.5f))
        assertFalse(parse("0" to 2).isRated)
        assertEquals(RatingHeart(true), parse("0" to 0, "1" to true, "2" to true))
        assertEquals(RatingHeart(), parse("0" to 0))
        assertEquals(RatingPercentage(42f), parse("0" to 1, "1" to 42f))
        // A percentage of -1f yields the unrated default.
        assertEquals(RatingPercentage(), parse("0" to 1, "1" to -1f))
        assertEquals(RatingThumbs(false), parse("0" to 3, "1" to true, "2" to false))
        // A String under "0" is not read as an Int, so the type falls back to -1.
        assertEquals("Unknown RatingType: -1", assertThrows(IllegalArgumentException::class.java) { parse("0" to "2") }.message)
        assertEquals("Unknown RatingType: 7", assertThrows(IllegalArgumentException::class.java) { parse("0" to 7) }.message)
    }

    @Test
    fun comparesCodecs() {
        // sdkInt is global state, so it is saved here and restored at the end.
        val saved = Validation.sdkInt
        val adapter = MessageAdapter(0)
        fun score(name: String) = adapter.compareCodecs(CodecInfo(name))
        Validation.sdkInt = Build.VERSION_CODES.N_MR1
        // At N_MR1 the two Google and Android decoders score 1, the MTK raw decoder scores -1 and
        // an unknown codec scores 0.
        assertEquals(listOf(1, 1, -1, 0), listOf("OMX.google.raw.decoder", "c2.android.mp3.decoder", "OMX.MTK.AUDIO.DECODER.RAW", "OMX.qcom.x").map(::score))
        Validation.sdkInt = Build.VERSION_CODES.O
        // From O onward the MTK raw decoder is no longer penalised.
        assertEquals(0, score("OMX.MTK.AUDIO.DECODER.RAW"))
        Validation.sdkInt = saved
    }

    @Test
    fun parsesHapticFeedbackType() {
        // null maps to 1, and each name with the "HapticFeedbackType." prefix maps to 2 through 5.
        assertEquals(listOf(1, 2, 3, 4, 5), listOf(null, "lightImpact", "mediumImpact", "heavyImpact", "selectionClick")
            .map { MessageAdapter.parseHapticFeedbackType(it?.let { "HapticFeedbackType.$it" }) })
        // A name without the prefix is rejected, and the message keeps the raw input.
        assertEquals("No such HapticFeedbackType: vibrate", assertThrows(NoSuchFieldException::class.java) { MessageAdapter.parseHapticFeedbackType("vibrate") }.message)
    }

    @Test
    fun helpers() {
        assertEquals("xanullc", MessageAdapter.joinThreeStrings(StringBuilder("x"), "a", null, "c"))
        // The string comes before the int and null is appended as "null", giving "n=7null".
        assertEquals("n=7null", MessageAdapter.appendIntAndStrings(7, "n=", null).toString())
        assertEquals("https://b", MessageAdapter.createUrlPair("https://a", "https://b").value)
        // For the inputs (8, 10, 2), (300, 0, 0) and (-1, 0, 0) the expected sizes are 13, 2 and
        // 5.
        assertEquals(listOf(13, 2, 5), listOf(MessageAdapter.computeEncodedSize(8, 10, 2), MessageAdapter.computeEncodedSize(300, 0, 0), MessageAdapter.computeEncodedSize(-1, 0, 0)))
        MessageAdapter.requireValidIndices(0, 1, 2, 3, 4)
        // With negative values present the call throws, and the message names -1.
        assertTrue(assertThrows(IndexOutOfBoundsException::class.java) { MessageAdapter.requireValidIndices(0, -1, 2, -3, 4) }.message!!.contains("-1"))
        val map = HashMap<String, Int>()
        // When both keys are equal, the second value wins, so "k" ends as 2.
        MessageAdapter.putTwoEntries(1, map, "k", 2, "k")
        MessageAdapter.putTwoEntries(3, map, "a", 4, "b")
        assertEquals(mapOf("k" to 2, "a" to 3, "b" to 4), map)
        val listener = object : ListenerHolder.Listener {}
        val got = ArrayList<Any?>()
        // The listener itself is delivered as the result's value.
        MessageAdapter.invokeWithListener(listener) { got.add(it.value) }
        assertEquals(listOf<Any?>(listener), got)
    }

    @Test
    fun totpHostApi() {
        // generateSecret replies with exactly one TotpSecret.
        val secret = send("generateSecret", listOf("sess-1"))!!.single() as TotpSecret
        assertEquals(listOf(32L, 6L, 30L, "SHA1"), listOf(secret.secretKey.length.toLong(), secret.codeLength, secret.codeIntervalSeconds, secret.hashingAlgorithm))
        assertTrue(secret.enrollmentCompletionDeadline > System.currentTimeMillis())
        // Enrollment replies with an id that keys MultiFactorHandler.assertions, where the secret
        // and the one-time password are stored.
        val enrolled = send("getAssertionForEnrollment", listOf(secret.secretKey, "123456"))!!.single()
        assertEquals(listOf(secret.secretKey, "123456"), MultiFactorHandler.assertions[enrolled]!!.let { listOf(it.secretKey, it.oneTimePassword) })
        // For sign-in, the enrollment id is stored in the secretKey field.
        val signIn = send("getAssertionForSignIn", listOf("enr-1", "654321"))!!.single()
        assertEquals(listOf("enr-1", "654321"), MultiFactorHandler.assertions[signIn]!!.let { listOf(it.secretKey, it.oneTimePassword) })
        // A key that generateSecret never returned gets an error triple instead of an id.
        assertEquals(listOf("invalid-secret", "No TOTP secret was generated with this key.", null), send("getAssertionForEnrollment", listOf("nope", "1")))
        // Passing null unregisters all three handlers, so each later call gets a null reply.
        MessageAdapter.setUpTotpHostApi(Bootstrap.messenger, null)
        listOf("generateSecret", "getAssertionForEnrollment", "getAssertionForSignIn").forEach { assertNull(send(it, listOf("a", "b"))) }
    }
}
