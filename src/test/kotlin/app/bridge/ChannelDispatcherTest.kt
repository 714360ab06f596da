/*
 * Tests ChannelDispatcher under Robolectric, where the constructor arguments select what each
 * instance does. The tests cover JSON decoding of threads and frames, pigeon reply checks, codec
 * scoring and frame-ID filtering. They also cover analytics listener events, rollouts
 * registration, executor shutdown, sample forwarding and message text. Each test checks either a
 * returned value or the exception thrown.
 */
package app.bridge

import android.util.JsonReader
import app.analytics.AnalyticsCallbacks
import app.analytics.legacy.LegacyAnalyticsListener
import app.deferred.Provider
import app.media.CodecInfo
import app.remoteconfig.RolloutsInterop
import app.report.FrameInfo
import app.report.ThreadInfo
import app.util.DataBuffer
import app.util.DeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.StringReader
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ChannelDispatcherTest {
    private fun decode(json: String) = ChannelDispatcher(0).decode(JsonReader(StringReader(json)))

    private fun missing(json: String) = assertThrows(IllegalStateException::class.java) { decode(json) }.message

    @Test
    fun decodesThreadWithFrames() {
        val frame = """{"pc":1,"symbol":"f","offset":2,"importance":0,"x":[1]}"""
        // Unknown keys, even nested arrays such as x, are skipped, and the absent file becomes
        // null.
        assertEquals(ThreadInfo("main", 4, listOf(FrameInfo(1, "f", null, 2, 0))),
            decode("""{"name":"main","importance":4,"frames":[$frame],"x":1}"""))
        assertEquals("Missing required properties: name importance", missing("""{"frames":[]}"""))
        // A bad frame fails the whole thread with the frame's own message; only pc is present, so
        // the other three required fields are listed.
        assertEquals("Missing required properties: symbol offset importance",
            missing("""{"name":"m","importance":1,"frames":[{"pc":1}]}"""))
    }

    @Test
    fun checksPigeonRepliesOfAllThreeVariants() {
        for (v in 1..3) {
            val d = ChannelDispatcher(v)
            // For each variant, empty, one-element, three-element and null replies pass, while a
            // two-element list throws IndexOutOfBoundsException.
            listOf(listOf(), listOf(null), listOf("E", "m", null), null).forEach { d.reply(it) }
            assertThrows(IndexOutOfBoundsException::class.java) { d.reply(listOf("E", "m")) }
        }
    }

    @Test
    fun scoresCodecs() {
        val d = ChannelDispatcher(0)
        fun score(name: String) = d.score(CodecInfo(name))
        // The Google and c2.android decoders score 1, and the OMX.qcom name scores 0.
        assertEquals(listOf(1, 1, 0), listOf(score("OMX.google.aac.decoder"), score("c2.android.mp3.decoder"), score("OMX.qcom.x")))
        val sdk = DeviceInfo.sdkInt
        // The MTK raw decoder scores -1 at SDK 25 and 0 at SDK 26; sdkInt is restored afterwards
        // so other tests see the real value.
        DeviceInfo.sdkInt = 25
        assertEquals(-1, score("OMX.MTK.AUDIO.DECODER.RAW"))
        DeviceInfo.sdkInt = 26
        assertEquals(0, score("OMX.MTK.AUDIO.DECODER.RAW"))
        DeviceInfo.sdkInt = sdk
    }

    @Test
    fun filtersCommAndMlltFrames() {
        val d = ChannelDispatcher(0)
        // COMM passes with first argument 3 and MLLT with 4. COMM with a zero last byte passes at
        // 2 but fails at 3, and TIT2 fails.
        assertEquals(listOf(true, true, true, false, false), listOf(
            d.evaluate(3, 'C'.code, 'O'.code, 'M'.code, 'M'.code), d.evaluate(4, 'M'.code, 'L'.code, 'L'.code, 'T'.code),
            d.evaluate(2, 'C'.code, 'O'.code, 'M'.code, 0), d.evaluate(3, 'C'.code, 'O'.code, 'M'.code, 0),
            d.evaluate(3, 'T'.code, 'I'.code, 'T'.code, '2'.code)))
    }

    @Test
    fun reportsAnalyticsEvents() {
        val log = ArrayList<String>()
        val listener = object : LegacyAnalyticsListener {
            override fun onPrepared() { log += "prepared" }
            override fun onReleased() { log += "released" }
            override fun onReset() { log += "reset" }
            override fun onStarted() {}
            override fun onStopped() {}
        }
        // The three dispatchers trigger onPrepared, onReleased and onReset, in that order, once
        // each.
        ChannelDispatcher(0, null, false).onEvent(listener)
        ChannelDispatcher(null as LegacyAnalyticsListener.EventInfo?, 0).onEvent(listener)
        ChannelDispatcher(14).onEvent(listener)
        assertEquals(listOf("prepared", "released", "reset"), log)
        // Variant 14 needs the legacy analytics listener; a PlayerListener throws
        // ClassCastException.
        assertThrows(ClassCastException::class.java) { ChannelDispatcher(14).onEvent(object : app.player.PlayerListener {}) }
        ChannelDispatcher(null, null).invoke(object : AnalyticsCallbacks {})
        assertThrows(ClassCastException::class.java) { ChannelDispatcher(7).invoke(listener) }
    }

    @Test
    fun registersRolloutsSubscriber() {
        var calls = 0
        // handle resolves the provider and calls the interop's method once.
        ChannelDispatcher(0).handle(Provider { RolloutsInterop { calls++ } })
        assertEquals(1, calls)
    }

    @Test
    fun shutsExecutorDown() {
        val executor = Executors.newSingleThreadExecutor()
        // accept shuts the given executor down, and a non-executor argument throws
        // ClassCastException.
        ChannelDispatcher(0).accept(executor)
        assertTrue(executor.isShutdown)
        assertThrows(ClassCastException::class.java) { ChannelDispatcher(0).accept("x") }
    }

    @Test
    fun forwardsSampleBytes() {
        val written = ArrayList<Byte>()
        val buffer = DataBuffer(ByteArray(12) { it.toByte() })
        // The writer reads 10 of the 12 bytes, which leaves the buffer's position at 10.
        ChannelDispatcher.writeSample({ n, b -> written += b!!.readBytes(n).toList() }, buffer, 10)
        assertEquals((0 until 10).map { it.toByte() }, written)
        assertEquals(10, buffer.position)
    }

    @Test
    fun buildsMessageText() {
        // prefixed puts the prefix before the builder's text, and a null builder is written as
        // "null".
        assertEquals("Missing required properties: name", ChannelDispatcher.prefixed(StringBuilder(" name"), "Missing required properties:"))
        assertEquals("pnull", ChannelDispatcher.prefixed(null, "p"))
        val sb = StringBuilder("s")
        // appendParts appends each part's text in order, writing null as "null".
        ChannelDispatcher.appendParts(sb, 1, "x", 2, null)
        assertEquals("s1x2null", sb.toString())
    }
}
