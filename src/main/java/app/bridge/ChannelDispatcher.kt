/*
 * Gathers several unrelated callbacks in one class, and an integer variant picks the behaviour in
 * methods that have more than one case. The methods cover decoding a thread record from JSON,
 * turning channel replies into errors, scoring codecs by name, filtering metadata frames, shutting
 * down an executor, and routing legacy analytics events. Secondary constructors throw their
 * arguments away and keep only a fixed or passed-through variant, so callers choose behaviour by
 * choosing a constructor. Methods that never read variant act the same on every instance. The
 * companion's string helpers are also used by TypedDispatcher.
 */
package app.bridge

import app.base.ElementDecoder

import app.report.ThreadInfo

import app.pigeon.ChannelError
import app.pigeon.PigeonErrors

import app.media.CodecInfo
import app.media.CodecSelector

import app.result.Failures

import app.media3.EventList
import app.media3.ResultConsumer

import app.format.TrackFormat

import app.decoder.Disposer

import app.analytics.AnalyticsCallbacks
import app.analytics.legacy.LegacyAnalyticsListener
import app.channel.MessageChannel
import app.deferred.Deferred
import app.deferred.Provider
import app.remoteconfig.RolloutsInterop
import app.tracks.LoadRecord
import app.tracks.LoadSpec

import android.os.Build
import android.util.JsonReader
import android.util.Log

import java.io.IOException
import java.util.concurrent.ExecutorService

import app.player.PlayerListener

import app.util.DataBuffer
import app.util.DeviceInfo
import app.util.ListenerList

import app.extract.SampleWriter

import app.metadata.TagDecoder

/**
 * Dispatcher whose behaviour is selected by [variant].
 */
class ChannelDispatcher(@JvmField val variant: Int) : JsonDecoding.ObjectDecoder, MessageChannel.Reply,
    TagDecoder.FramePredicate, CodecSelector.Scorer, EventList.Event, Disposer.Callback, ResultConsumer,
    ListenerList.Event, Deferred.Handler {

    /**
     * Only variant 12 is kept, and onEvent maps it to onPrepared.
     */
    constructor(kind: Int, eventInfo: LegacyAnalyticsListener.EventInfo?, flag: Boolean) : this(12)

    /**
     * Keeps variant 8, which no method here tests, so reply takes its last branch and onEvent
     * calls onReset.
     */
    constructor(eventInfo: AnalyticsCallbacks.EventInfo?, format: TrackFormat?) : this(8)

    /**
     * Keeps variant 7, which takes the same fallback branches as variant 8.
     */
    constructor(eventInfo: AnalyticsCallbacks.EventInfo?, name: String?, first: Long, second: Long) : this(7)

    constructor(source: Any?, variant: Int) : this(variant)

    /**
     * Keeps variant 13, which onEvent maps to onReleased.
     */
    constructor(eventInfo: LegacyAnalyticsListener.EventInfo?, kind: Int) : this(13)

    /**
     * Keeps variant 14, which falls to onReset in onEvent.
     */
    constructor(eventInfo: LegacyAnalyticsListener.EventInfo?, record: LoadRecord?, spec: LoadSpec?) : this(14)

    /**
     * Reads one JSON object into a ThreadInfo, in any key order, and skips unknown keys. Every one
     * of name, importance and frames is required.
     */
    @Throws(IOException::class)
    override fun decode(reader: JsonReader): Any? {
        reader.beginObject()
        var name: String? = null
        // Importance is an Int whose 0 is a valid value, so bit 1 records that the key was seen.
        var setFields = 0
        var importance = 0
        var frames: List<Any?>? = null
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "frames" -> {
                    frames = JsonDecoding.decodeList(reader, ElementDecoder(1))
                    if (frames == null) {
                        throw NullPointerException("Null frames")
                    }
                }
                "name" -> {
                    name = reader.nextString()
                    if (name == null) {
                        throw NullPointerException("Null name")
                    }
                }
                "importance" -> {
                    importance = reader.nextInt()
                    setFields = setFields or 1
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // If all three are present it builds at once; otherwise it falls through to list what is
        // missing.
        if (setFields == 1 && name != null && frames != null) {
            return ThreadInfo(name, importance, frames)
        }
        // An object with only "name" yields "Missing required properties: importance frames".
        val missing = StringBuilder()
        if (name == null) {
            missing.append(" name")
        }
        if ((setFields and 1) == 0) {
            missing.append(" importance")
        }
        if (frames == null) {
            missing.append(" frames")
        }
        throw IllegalStateException(prefixed(missing, "Missing required properties:"))
    }

    /**
     * A list reply with more than one element is read as code, message and details at indices 0 to
     * 2 into a ChannelError. Any non-list reply becomes a channel-error naming the channel, and a
     * shorter list does nothing. Variant 1 names the console message channel, variant 2 the view
     * channel, and every other variant the console callback channel.
     */
    override fun reply(response: Any?) {
        when (variant) {
            1 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        Failures.create(ChannelError(code, message, details))
                    }
                } else {
                    PigeonErrors.createError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.",
                        ""
                    )
                }
            }
            2 -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        Failures.create(ChannelError(code, message, details))
                    }
                } else {
                    PigeonErrors.createError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.View.pigeon_newInstance'.",
                        ""
                    )
                }
            }
            else -> {
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        Failures.create(ChannelError(code, message, details))
                    }
                } else {
                    PigeonErrors.createError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onConsoleMessage'.",
                        ""
                    )
                }
            }
        }
    }

    /**
     * The provider's value must be a RolloutsInterop, or the cast throws ClassCastException before
     * anything is logged.
     */
    override fun handle(provider: Provider<*>) {
        (provider.get() as RolloutsInterop).registerSubscriber()
        // The debug line is written only when debug logging is enabled for the tag.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null)
        }
    }

    /**
     * Names starting "OMX.google" or "c2.android" score 1 and most others 0.
     * "OMX.MTK.AUDIO.DECODER.RAW" scores -1 below API 26 (Android O), so at API 25 it gives -1 and
     * at API 26 it gives 0.
     */
    override fun score(codec: Any?): Int {
        val name = (codec as CodecInfo).name
        return if (!name.startsWith("OMX.google") && !name.startsWith("c2.android"))
            if (DeviceInfo.sdkInt < Build.VERSION_CODES.O && name == "OMX.MTK.AUDIO.DECODER.RAW") -1 else 0
        else 1
    }

    /**
     * Shutdown lets already submitted tasks run but refuses new ones, and it does not wait for
     * them.
     */
    override fun accept(executor: Any?) {
        (executor as ExecutorService).shutdown()
    }

    /**
     * The listener must be a LegacyAnalyticsListener. Variants 12 and 13 pick prepared and
     * released, and any other variant resets.
     */
    override fun onEvent(listener: PlayerListener) {
        val analyticsListener = listener as LegacyAnalyticsListener
        when (variant) {
            12 -> analyticsListener.onPrepared()
            13 -> analyticsListener.onReleased()
            else -> analyticsListener.onReset()
        }
    }

    override fun invoke(listener: Any?) {
        // The callbacks for these variants do nothing beyond requiring analytics callbacks.
        listener as AnalyticsCallbacks
    }

    // Accepts COMM and MLLT frames, given as ASCII codes.
    override fun evaluate(version: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        // When version is 2 only the first three codes must match and the fourth is ignored. For
        // any other version all four must match.
        return id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || version == 2) ||
            id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || version == 2)
    }

    companion object {
        @JvmStatic
        fun writeSample(writer: SampleWriter, buffer: DataBuffer?, length: Int) {
            writer.write(length, buffer)
        }

        @JvmStatic
        fun prefixed(builder: StringBuilder?, prefix: String): String {
            return StringBuilder(prefix).append(builder).toString()
        }

        @JvmStatic
        fun appendParts(builder: StringBuilder, first: Int, middle: String?, second: Int, end: String?) {
            builder.append(first)
            builder.append(middle)
            builder.append(second)
            builder.append(end)
        }
    }
}
