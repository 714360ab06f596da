/*
 * Adapts one object, tagged with an integer kind, to several callback roles. The kind decides
 * which branch apply, handleChannelMessage and handlePlayerCommand take, while compareCodecs,
 * decodeBitmap, readFileEntry and parseRating ignore it. apply turns a caption cue into a Bundle
 * or unwraps a response holder. handleChannelMessage turns a reply into a result or a connection
 * error and hands it to the callback, which only the two-argument constructor sets. The companion
 * holds stateless helpers for building strings, checking indices, looking up haptic names and
 * registering three message channels that share one codec.
 */
package app.bridge

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spanned
import android.util.Base64
import android.util.JsonReader
import androidx.datastore.preferences.protobuf.t_2
import auth.AuthPigeon
import binding.ChannelBinding
import callbacks.ResultCallback
import captions.BitmapSupport
import captions.CueData
import captions.SpanAnnotation
import captions.SpanBundler
import captions.SpanForeground
import captions.SpanStyle
import captions.SpanUnderline
import codec.CodecInfo
import codec.MediaCodecSelector
import com.google.android.gms.internal.ads.zzgya
import commands.PlayerCommands
import common.CodecFilter
import common.Validation
import content.ContentHandler
import decoder.DecodeException
import encoding.Encoder
import exceptions.PlayerException
import imaging.BitmapDecoder
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import messaging.BinaryMessenger
import messaging.MessageChannels
import model.FileEntry
import parcels.ParcelHolder
import parsing.BitmapDecodeException
import bridge.callback.ChannelErrors
import pigeon.ChannelMessage
import pigeon.HostApiCallHandler
import pigeon.HostApiHandler
import pigeon.HostApiMessageHandler
import bridge.callback.Strings
import bridge.callback.WebChromeClientChannels
import bridge.callback.WebViewClientChannels
import player.PlayerEvent
import player.PlayerListener
import player.RatingHeart
import player.RatingParser
import player.RatingPercentage
import player.RatingStars
import player.RatingThumbs
import preconditions.Checks
import responses.ResponseHolder
import results.ListenerHolder
import results.ResultFactory
import results.UnitValue
import tracks.Track
import tracks.Writer

// One class serving several callback interfaces; kind selects the branch each handler takes.
class MessageAdapter(@JvmField val kind: Int) :
    CodecComparator,
    MessageChannels.PairHandler,
    ContentHandler,
    CodecFilter.Listener,
    MediaCodecSelector.Filter,
    ChannelBinding.ErrorHandler,
    RatingParser.Listener {

    /**
     * None of these helpers read kind or callback, so they behave the same whichever instance
     * exists.
     */
    companion object {
        /**
         * Adds the size zzgya.zzD reports for the tag to the payload size and the extra. For
         * example, if zzD returned 1, a payload of 10 and an extra of 2 would give 13.
         */
        @JvmStatic
        fun computeEncodedSize(tag: Int, payloadSize: Int, extra: Int): Int =
            zzgya.zzD(tag) + payloadSize + extra

        @JvmStatic
        fun parseHapticFeedbackType(name: String?): Int {
            // Each ordinal produced by t_2.b(5) is mapped to a name, and the first match under
            // Kotlin's == is returned. So "HapticFeedbackType.mediumImpact" yields 3 when that
            // ordinal is visited.
            for (ordinal in t_2.b(5)) {
                val str: String? =
                    when (ordinal) {
                        // Ordinal 1 has no name, so a null argument matches it and returns 1.
                        1 -> null
                        2 -> "HapticFeedbackType.lightImpact"
                        3 -> "HapticFeedbackType.mediumImpact"
                        4 -> "HapticFeedbackType.heavyImpact"
                        5 -> "HapticFeedbackType.selectionClick"
                        else -> throw NullPointerException()
                    }
                if (str == name) {
                    return ordinal
                }
            }
            // Reached when no visited ordinal's name equals the argument, for example any
            // unrecognised non-null string.
            throw NoSuchFieldException(Strings.concat("No such HapticFeedbackType: ", name))
        }

        /**
         * Appends to the caller's builder, so any text already in it stays at the front of the
         * result, and the builder keeps the added text afterwards. Null parts are written as
         * "null" by StringBuilder.append.
         */
        @JvmStatic
        fun joinThreeStrings(builder: StringBuilder, first: String?, second: String?, third: String?): String {
            builder.append(first)
            builder.append(second)
            builder.append(third)
            return builder.toString()
        }

        /**
         * Builds the prefix, then the value in decimal, then the suffix. For example, 7, "n=" and
         * "!" give "n=7!". The builder is returned so the caller can keep appending.
         */
        @JvmStatic
        fun appendIntAndStrings(value: Int, prefix: String, suffix: String?): StringBuilder =
            StringBuilder(prefix).apply {
                append(value)
                append(suffix)
            }

        @JvmStatic
        fun createUrlPair(first: String, second: String): ParcelHolder {
            ParcelHolder(first)
            return ParcelHolder(second)
        }

        /**
         * The five values are checked strictly in argument order, so whatever the first failing
         * check does happens before later values are examined.
         */
        @JvmStatic
        fun requireValidIndices(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
            Validation.checkIndex(first)
            Validation.checkIndex(second)
            Validation.checkIndex(third)
            Validation.checkIndex(fourth)
            Validation.checkIndex(fifth)
        }

        /**
         * key1 is written before key2, so when the two keys are equal the map ends up holding
         * second. Existing values under either key are replaced.
         */
        @JvmStatic
        fun putTwoEntries(first: Int, map: HashMap<String, Int>, key1: String, second: Int, key2: String) {
            map[key1] = first
            map[key2] = second
        }

        /**
         * Wraps the listener in a fresh ListenerHolder before invoking the callback, the same
         * wrapping handleChannelMessage uses for its results.
         */
        @JvmStatic
        fun invokeWithListener(listener: ListenerHolder.Listener, callback: ResultCallback) {
            callback.invoke(ListenerHolder(listener))
        }

        /**
         * All three channels are built on the same messenger with one shared codec instance. A
         * null api does not skip them: each channel is still created and given a null handler.
         */
        @JvmStatic
        fun setUpTotpHostApi(messenger: BinaryMessenger, api: AuthPigeon.MultiFactorTotpHostApi?) {
            val codec = AuthPigeon.MultiFactorTotpCodec.INSTANCE

            MessageChannels(
                messenger,
                "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpHostApi.generateSecret",
                codec,
                null,
            ).also { ch ->
                if (api != null) {
                    ch.setMessageHandler(HostApiHandler(api, 20))
                } else {
                    ch.setMessageHandler(null)
                }
            }

            MessageChannels(
                messenger,
                "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpHostApi.getAssertionForEnrollment",
                codec,
                null,
            ).also { ch ->
                if (api != null) {
                    ch.setMessageHandler(HostApiCallHandler(api, 16))
                } else {
                    ch.setMessageHandler(null)
                }
            }

            MessageChannels(
                messenger,
                "dev.flutter.pigeon.firebase_auth_platform_interface.MultiFactorTotpHostApi.getAssertionForSignIn",
                codec,
                null,
            ).also { ch ->
                if (api != null) {
                    ch.setMessageHandler(HostApiMessageHandler(api, 20))
                } else {
                    ch.setMessageHandler(null)
                }
            }
        }
    }

    /**
     * Ranks a CodecInfo by name alone; any other input type fails the cast. Names starting with
     * "OMX.google" or "c2.android" score 1 on every SDK, so "c2.android.aac.decoder" gives 1. The
     * raw MTK audio decoder scores -1 only below API 26, and every other name scores 0.
     */
    override fun compareCodecs(codec: Any?): Int {
        val name = (codec as CodecInfo).name
        if (name.startsWith("OMX.google") || name.startsWith("c2.android")) {
            return 1
        }
        // On API 26 or newer the MTK name falls through to 0 like any other name.
        return if (Validation.sdkInt < Build.VERSION_CODES.O && name == "OMX.MTK.AUDIO.DECODER.RAW") -1 else 0
    }

    /**
     * Kind 6 serialises a CueData into a Bundle. Every other kind treats the input as a
     * ResponseHolder and returns its value, so a mismatched input type fails with
     * ClassCastException.
     */
    override fun apply(input: Any?): Any? =
        when (kind) {
            6 -> {
                val cue = input as CueData
                val bundle = Bundle()
                val text = cue.text
                // Spans are collected only when the text is present and Spanned. Plain text is
                // stored as it is, with no span list.
                if (text != null) {
                    bundle.putCharSequence(CueData.FIELD_TEXT, text)
                    if (text is Spanned) {
                        val spanInfos = ArrayList<Parcelable>()
                        // Each of the four span classes is gathered in its own pass and tagged 1
                        // to 4 for SpanBundler.toBundle. The list therefore holds all annotations,
                        // then styles, then underlines, then foregrounds, whatever their positions
                        // in the text.
                        for (span in text.getSpans(0, text.length, SpanAnnotation::class.java)) {
                            val extras = Bundle().apply {
                                putString(SpanAnnotation.KEY_VALUE, span.value)
                                putInt(SpanAnnotation.KEY_INDEX, span.index)
                            }
                            spanInfos.add(SpanBundler.toBundle(text, span, 1, extras))
                        }
                        for (span in text.getSpans(0, text.length, SpanStyle::class.java)) {
                            val extras = Bundle().apply {
                                putInt(SpanStyle.KEY_STYLE, span.style)
                                putInt(SpanStyle.KEY_COLOR, span.color)
                                putInt(SpanStyle.KEY_SIZE, span.size)
                            }
                            spanInfos.add(SpanBundler.toBundle(text, span, 2, extras))
                        }
                        for (span in text.getSpans(0, text.length, SpanUnderline::class.java)) {
                            // Underline spans carry no attributes, so no extras bundle is passed.
                            spanInfos.add(SpanBundler.toBundle(text, span, 3, null))
                        }
                        for (span in text.getSpans(0, text.length, SpanForeground::class.java)) {
                            val extras = Bundle().apply {
                                putString(SpanForeground.KEY_NAME, span.name)
                            }
                            spanInfos.add(SpanBundler.toBundle(text, span, 4, extras))
                        }
                        // The span key is left out when nothing was found, so a reader sees an
                        // absent key rather than an empty list.
                        if (!spanInfos.isEmpty()) {
                            bundle.putParcelableArrayList(CueData.FIELD_SPANS, spanInfos)
                        }
                    }
                }
                // These layout fields are written for every cue, whether or not text or a bitmap
                // is set.
                bundle.putSerializable(CueData.FIELD_TEXT_ALIGNMENT, cue.textAlignment)
                bundle.putSerializable(CueData.FIELD_MULTI_ROW_ALIGNMENT, cue.multiRowAlignment)
                bundle.putFloat(CueData.FIELD_LINE, cue.line)
                bundle.putInt(CueData.FIELD_LINE_TYPE, cue.lineType)
                bundle.putInt(CueData.FIELD_LINE_ANCHOR, cue.lineAnchor)
                bundle.putFloat(CueData.FIELD_POSITION, cue.position)
                bundle.putInt(CueData.FIELD_POSITION_ANCHOR, cue.positionAnchor)
                bundle.putInt(CueData.FIELD_SHADOW_TYPE, cue.shadowType)
                bundle.putFloat(CueData.FIELD_TEXT_SIZE, cue.textSize)
                bundle.putFloat(CueData.FIELD_WIDTH, cue.width)
                bundle.putFloat(CueData.FIELD_HEIGHT, cue.height)
                bundle.putBoolean(CueData.FIELD_IS_VERTICAL, cue.isVertical)
                bundle.putInt(CueData.FIELD_TEXT_SIZE_TYPE, cue.textSizeType)
                bundle.putInt(CueData.FIELD_WINDOW_COLOR, cue.windowColor)
                bundle.putFloat(CueData.FIELD_SHEAR_DEGREES, cue.shearDegrees)
                val image = cue.bitmap
                if (image != null) {
                    val baos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument of 0 does not lower fidelity. The
                    // compress result goes to BitmapSupport.checkCompressed before the bytes are
                    // stored.
                    BitmapSupport.checkCompressed(image.compress(Bitmap.CompressFormat.PNG, 0, baos))
                    bundle.putByteArray(CueData.FIELD_BITMAP, baos.toByteArray())
                }
                bundle
            }
            else -> (input as ResponseHolder).value
        }

    /**
     * The two failures are wrapped differently. A BitmapDecodeException becomes a DecodeException
     * whose message records both sizes, for example "(data.length = 100, input length = 80)". An
     * IOException is wrapped with no added message.
     */
    @Throws(DecodeException::class)
    fun decodeBitmap(length: Int, data: ByteArray): Bitmap? {
        try {
            return BitmapDecoder.decode(length, data)
        } catch (e: BitmapDecodeException) {
            throw DecodeException(
                "Could not decode image data with BitmapFactory. (data.length = " + data.size +
                    ", input length = " + length + ")",
                e,
            )
        } catch (e: IOException) {
            throw DecodeException(e)
        }
    }

    override fun invoke(listener: Any?) {
        when (kind) {
            8 -> (listener as Encoder).javaClass
            9 -> (listener as Encoder).javaClass
            10 -> (listener as Encoder).javaClass
            else -> (listener as Encoder).javaClass
        }
    }

    /**
     * Every kind parses the reply the same way and differs only in the channel named in the error
     * and the value sent for a short list. A list of more than one element becomes a result, a
     * list of zero or one element sends a fixed value, and anything else reports a connection
     * error. With a null callback every path does nothing, since each call goes through ?.
     */
    override fun handleChannelMessage(reply: Any?) {
        when (kind) {
            1 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        // Element 0 and element 1 are cast to String and element 2 to String?. For
                        // example, listOf("bad", "failed", null) builds ChannelMessage("bad",
                        // "failed", null), and the result of ResultFactory.create is wrapped for
                        // the callback.
                        ChannelMessage(reply[0] as String, reply[1] as String, reply[2] as String?).let(ResultFactory::create).let { callback?.invoke(ListenerHolder(it)) }
                    } else {
                        callback?.invoke(ListenerHolder(UnitValue.INSTANCE))
                    }
                } else {
                    // A non-list reply means no connection; the error, built with an empty details
                    // string, goes to the callback.
                    callback?.invoke(ListenerHolder(ChannelErrors.connectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.SslCertificate.pigeon_newInstance'.",
                        "",
                    )))
                }
            }
            2 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ChannelMessage(reply[0] as String, reply[1] as String, reply[2] as String?).let(ResultFactory::create).let { callback?.invoke(ListenerHolder(it)) }
                    } else {
                        // Short replies hand the callback the client's default value rather than
                        // the unit value.
                        callback?.invoke(ListenerHolder(WebChromeClientChannels.Defaults.value))
                    }
                } else {
                    callback?.invoke(ListenerHolder(ChannelErrors.connectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onPermissionRequest'.",
                        "",
                    )))
                }
            }
            // Kind 3 matches kind 1 and answers a short reply with the unit value.
            3 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ChannelMessage(reply[0] as String, reply[1] as String, reply[2] as String?).let(ResultFactory::create).let { callback?.invoke(ListenerHolder(it)) }
                    } else {
                        callback?.invoke(ListenerHolder(UnitValue.INSTANCE))
                    }
                } else {
                    callback?.invoke(ListenerHolder(ChannelErrors.connectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebResourceResponse.pigeon_newInstance'.",
                        "",
                    )))
                }
            }
            else -> {
                // Any kind other than 1, 2 and 3 lands here, including kinds the constructors fix
                // for other roles.
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ChannelMessage(reply[0] as String, reply[1] as String, reply[2] as String?).let(ResultFactory::create).let { callback?.invoke(ListenerHolder(it)) }
                    } else {
                        // A short reply on this branch sends the web view client defaults.
                        callback?.invoke(ListenerHolder(WebViewClientChannels.Defaults.value))
                    }
                } else {
                    callback?.invoke(ListenerHolder(ChannelErrors.connectionError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError'.",
                        "",
                    )))
                }
            }
        }
    }

    /**
     * Reads one JSON object, keeping the last value seen for each of filename and contents and
     * skipping any other key. The contents string is decoded as Base64 without line wraps, and
     * Base64.decode throws IllegalArgumentException on malformed input. Both keys must appear, or
     * an IllegalStateException lists what is missing.
     */
    override fun readFileEntry(reader: JsonReader): Any? {
        var filename: String? = null
        var contents: ByteArray? = null
        // beginObject throws if the next token is not an object, and the matching endObject leaves
        // the reader just past this object.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "filename" -> {
                    filename = reader.nextString()
                    if (filename == null) throw NullPointerException("Null filename")
                }
                "contents" -> {
                    contents = Base64.decode(reader.nextString(), Base64.NO_WRAP)
                    if (contents == null) throw NullPointerException("Null contents")
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        if (filename != null && contents != null) {
            return FileEntry(filename, contents)
        }
        // Missing names are appended with a leading space in filename-then-contents order, so an
        // object lacking both yields " filename contents" after the prefix.
        val builder = StringBuilder()
        if (filename == null) builder.append(" filename")
        if (contents == null) builder.append(" contents")
        throw IllegalStateException(ChannelDispatcher.prefixed(builder, "Missing required properties:"))
    }

    /**
     * Kind 20 reports a release timeout to the listener as an event instead of issuing a command.
     * Kinds 23, 24 and 25 call release, reset and pause. Every other kind calls play, and all four
     * of those branches need the listener to be a PlayerCommands.
     */
    override fun handlePlayerCommand(listener: PlayerListener) {
        when (kind) {
            20 -> listener.sendEvent(
                PlayerEvent(
                    2,
                    PlayerException("Player release timed out."),
                    1003,
                ),
            )
            23 -> (listener as PlayerCommands).release()
            24 -> (listener as PlayerCommands).reset()
            25 -> (listener as PlayerCommands).pause()
            else -> (listener as PlayerCommands).play()
        }
    }

    /**
     * Keys are small integers written in base 36, so Integer.toString(0, 36) is "0", 1 is "1" and
     * 2 is "2". Key "0" holds the rating type, which each branch reads again and checks. A missing
     * type defaults to -1, and any type outside 0 to 3 throws IllegalArgumentException with a
     * message built from that type.
     */
    override fun parseRating(bundle: Bundle): RatingParser {
        val type = bundle.getInt(Integer.toString(0, 36), -1)
        return when (type) {
            0 -> {
                val ratingType = bundle.getInt(Integer.toString(0, 36), -1)
                Checks.checkArgument(ratingType == 0)
                val isRated = bundle.getBoolean(Integer.toString(1, 36), false)
                // Without the rated flag the unrated constructor is used and key "2" is never
                // read.
                if (isRated) {
                    RatingHeart(bundle.getBoolean(Integer.toString(2, 36), false))
                } else {
                    RatingHeart()
                }
            }
            1 -> {
                val ratingType = bundle.getInt(Integer.toString(0, 36), -1)
                Checks.checkArgument(ratingType == 1)
                // -1.0 means no value, both as the default for a missing key "1" and as a stored
                // value. Any other float, for example 42.5, builds a rated percentage.
                val raw = bundle.getFloat(Integer.toString(1, 36), -1.0f)
                if (raw != -1.0f) RatingPercentage(raw) else RatingPercentage()
            }
            2 -> {
                val ratingType = bundle.getInt(Integer.toString(0, 36), -1)
                Checks.checkArgument(ratingType == 2)
                // The star count defaults to 5 when key "1" is absent. A bundle with type 2, count
                // 10 and value 7.0 gives RatingStars(10, 7.0).
                val maxStars = bundle.getInt(Integer.toString(1, 36), 5)
                val raw = bundle.getFloat(Integer.toString(2, 36), -1.0f)
                if (raw != -1.0f) RatingStars(maxStars, raw) else RatingStars(maxStars)
            }
            3 -> {
                val ratingType = bundle.getInt(Integer.toString(0, 36), -1)
                Checks.checkArgument(ratingType == 3)
                // Thumbs ratings use the same two boolean keys as hearts, checked against type 3
                // instead of 0.
                val isRated = bundle.getBoolean(Integer.toString(1, 36), false)
                if (isRated) {
                    RatingThumbs(bundle.getBoolean(Integer.toString(2, 36), false))
                } else {
                    RatingThumbs()
                }
            }
            else -> throw IllegalArgumentException(TypedDispatcher.concatWithCapacity(31, type, "Unknown RatingType: "))
        }
    }

    // The callback that handleChannelMessage hands the reply's result to.
    private var callback: ResultCallback? = null

    // Each overload fixes the kind; of their arguments only the callback is kept.
    constructor(eventInfo: Encoder.EventInfo?, value: Float) : this(8)

    /**
     * These fixed-kind overloads (8, 9, 10 and 11) never set callback, so handleChannelMessage
     * does nothing on such instances.
     */
    constructor(eventInfo: Encoder.EventInfo?, value: Int) : this(10)

    constructor(eventInfo: Encoder.EventInfo?, first: Int, second: Int, flag: Boolean) : this(9)

    constructor(eventInfo: Encoder.EventInfo?, track: Track?, writer: Writer?) : this(11)

    /**
     * This is the only constructor that stores a callback. Its kind is not checked, so 1, 2 and 3
     * pick the named channels and any other value takes the web view client branch.
     */
    constructor(callback: ResultCallback?, kind: Int) : this(kind) {
        this.callback = callback
    }

    /**
     * The fixed kind 24 makes handlePlayerCommand call reset.
     */
    constructor(eventInfo: PlayerCommands.EventInfo?, value: Int, time: Long) : this(24)

    /**
     * The kind passes through unchanged. For example, 20 makes handlePlayerCommand send the
     * release-timeout event, and 23 makes it call release.
     */
    constructor(eventInfo: PlayerCommands.EventInfo?, payload: Any?, kind: Int) : this(kind)
}
