/*
 * Collects further unrelated callbacks behind a variant switch. It maps values, parses a
 * serialized AES-GCM-SIV key into a SivKey, decodes a rollout assignment from JSON, restores
 * ColorInfo from a Bundle, reports channel reply errors and routes start and stop analytics
 * events. Key parsing checks, in order, the type URL, the protobuf parse, the key version, the key
 * size and the output prefix, and it stops at the first failure. The companion holds small string,
 * map and colour helpers and registers the three app host message handlers. Constructors other
 * than the primary one discard every argument except the variant.
 */
package app.bridge

import app.secret.SecretBytes

import app.report.RolloutAssignment
import app.report.RolloutVariant

import app.pigeon.ChannelError
import app.pigeon.CollectionToggleHandler
import app.pigeon.DeleteAppHandler
import app.pigeon.PigeonErrors
import app.pigeon.ResourceToggleHandler
import app.pigeon.StringUtils

import app.media.Mapper

import app.result.Failures

import app.media3.EventList

import app.keyparse.SerializedKeyParser

import app.aead.SivKey
import app.aead.SivParameters

import app.serial.KeySerialization
import app.serial.Serializers

import app.access.SecretAccess
import app.analytics.AnalyticsCallbacks
import app.analytics.legacy.LegacyAnalyticsListener
import app.channel.MessageChannel
import app.channel.MessageSender
import app.firebase.AppHostApi
import app.firebase.AppHostMessages
import app.keys.Key
import app.source.LoadData
import app.source.LoadEvent
import app.tasks.TaskOwner
import app.timing.TimedValue
import app.video.ColorInfo

import android.graphics.Color
import android.os.Bundle
import android.util.JsonReader

import androidx.datastore.preferences.protobuf.t_2

import com.applovin.impl.q2_2
import com.applovin.impl.v4_2
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException

import app.proto.OutputPrefix
import app.proto.SivKeyProto

import java.io.IOException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException

import app.player.BundleRestorable
import app.player.PlayerListener

import app.util.ListenerList

import app.symbols.Symbol

/**
 * Dispatcher whose behaviour is selected by [variant].
 */
class TypedDispatcher(@JvmField val variant: Int) : JsonDecoding.ObjectDecoder, MessageChannel.Reply, Mapper,
    SerializedKeyParser, EventList.Event, Serializers.Converter, Transforms.Transform, ListenerList.Event,
    BundleRestorable.Factory {

    /**
     * Keeps variant 9, so apply and reply take their last branches and onEvent calls onStopped.
     */
    constructor(eventInfo: AnalyticsCallbacks.EventInfo?, loadEvent: LoadEvent?, loadData: LoadData?) : this(9)

    constructor(owner: TaskOwner?, variant: Int) : this(variant)

    constructor(source: Any?, error: Exception?, variant: Int) : this(variant)

    /**
     * Variant 4 returns the input's time and replaces that single listed value with 0L. Variant 12
     * and all other variants cast the input to v4_2 and hand it to two different static helpers,
     * so any other input type throws ClassCastException.
     */
    override fun apply(input: Any?): Any? = when (variant) {
        4 -> {
            val timeUs = (input as TimedValue).timeUs
            if (timeUs == -9223372036854775807L) 0L else timeUs
        }
        12 -> q2_2.u(input as v4_2)
        else -> com.applovin.impl.sdk.ad.b_2.y(input as v4_2)
    }

    @Throws(GeneralSecurityException::class)
    override fun parseKey(serialization: KeySerialization): Key {
        val access = SecretAccess.INSTANCE
        if (!serialization.typeUrl.equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
            throw IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters")
        }
        try {
            val keyProto = SivKeyProto.parseFrom(serialization.value, ExtensionRegistryLite.getEmptyRegistry())
            // Keys of any version other than 0 are refused before their bytes are read.
            if (keyProto.getVersion() != 0) {
                throw GeneralSecurityException("Only version 0 keys are accepted")
            }
            var keyVariant = SivParameters.Variant.NO_PREFIX
            val size = keyProto.getKeyValue().size()
            // A 24-byte key fails with "Invalid key size 24; only 16-byte and 32-byte AES keys are
            // supported".
            if (size != 16 && size != 32) {
                val message = String.format(
                    "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                    size
                )
                throw InvalidAlgorithmParameterException(message)
            }
            // TINK maps to TINK. LEGACY and CRUNCHY map to CRUNCHY, and RAW keeps the NO_PREFIX
            // default. Every other prefix throws, and the message carries the prefix's number.
            val prefix: OutputPrefix = serialization.outputPrefixType
            if (prefix != OutputPrefix.TINK) {
                if (prefix != OutputPrefix.LEGACY) {
                    if (prefix != OutputPrefix.RAW) {
                        if (prefix != OutputPrefix.CRUNCHY) {
                            throw GeneralSecurityException("Unable to parse OutputPrefixType: " + prefix.getNumber())
                        }
                        keyVariant = SivParameters.Variant.CRUNCHY
                    }
                } else {
                    keyVariant = SivParameters.Variant.CRUNCHY
                }
            } else {
                keyVariant = SivParameters.Variant.TINK
            }
            // The key size in bytes goes into the parameters, so a 32-byte key gives 32-byte
            // parameters with the chosen prefix variant.
            val parameters = SivParameters(size, keyVariant)
            val builder = SivKey.Builder()
            builder.keyBytes = null
            builder.idRequirement = null
            builder.parameters = parameters
            // Copies the raw key bytes into SecretBytes under the access token.
            builder.keyBytes = SecretBytes.copyFrom(keyProto.getKeyValue().toByteArray(), access)
            // The ID requirement comes from the serialization, not from the protobuf.
            builder.idRequirement = serialization.idRequirement
            return builder.build()
        } catch (e: InvalidProtocolBufferException) {
            throw GeneralSecurityException("Parsing AesGcmSivKey failed")
        }
    }

    @Throws(IOException::class)
    override fun decode(reader: JsonReader): Any? {
        val builder = RolloutAssignment.Builder()
        reader.beginObject()
        while (reader.hasNext()) {
            val name: String = reader.nextName()
            when (name) {
                "parameterKey" -> {
                    val parameterKey: String? = reader.nextString()
                    if (parameterKey == null) {
                        throw NullPointerException("Null parameterKey")
                    }
                    builder.parameterKey = parameterKey
                }
                "templateVersion" -> {
                    builder.templateVersion = reader.nextLong()
                    // The version is a Long, so bit 1 of setFields marks it as present even when
                    // it is 0.
                    builder.setFields = (builder.setFields.toInt() or 1).toByte()
                }
                "rolloutVariant" -> {
                    reader.beginObject()
                    var rolloutId: String? = null
                    var variantId: String? = null
                    while (reader.hasNext()) {
                        val field: String = reader.nextName()
                        if (field != "variantId") {
                            if (field != "rolloutId") {
                                reader.skipValue()
                                // An unknown key inside the nested object is skipped without
                                // ending its loop.
                                continue
                            }
                            rolloutId = reader.nextString()
                            if (rolloutId == null) {
                                throw NullPointerException("Null rolloutId")
                            }
                            continue
                        }
                        variantId = reader.nextString()
                        if (variantId == null) {
                            throw NullPointerException("Null variantId")
                        }
                    }
                    reader.endObject()
                    if (rolloutId != null && variantId != null) {
                        builder.rolloutVariant = RolloutVariant(rolloutId, variantId)
                    } else {
                        // An object with only rolloutId fails with "Missing required properties:
                        // variantId".
                        val missing = StringBuilder()
                        if (rolloutId == null) {
                            missing.append(" rolloutId")
                        }
                        if (variantId == null) {
                            missing.append(" variantId")
                        }
                        throw IllegalStateException(ChannelDispatcher.prefixed(missing, "Missing required properties:"))
                    }
                }
                "parameterValue" -> {
                    val parameterValue: String? = reader.nextString()
                    if (parameterValue == null) {
                        throw NullPointerException("Null parameterValue")
                    }
                    builder.parameterValue = parameterValue
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return builder.build()
    }

    /**
     * The keys are the base-36 strings "0" to "3". A missing int field defaults to -1 and a
     * missing HDR array to null. ColorInfo takes space, HDR data, range and transfer in that
     * order, which differs from the order they are read.
     */
    override fun fromBundle(bundle: Bundle): BundleRestorable {
        val colorSpace = bundle.getInt(Integer.toString(0, 36), -1)
        val colorRange = bundle.getInt(Integer.toString(1, 36), -1)
        val colorTransfer = bundle.getInt(Integer.toString(2, 36), -1)
        val hdrInfo = bundle.getByteArray(Integer.toString(3, 36))
        return ColorInfo(colorSpace, hdrInfo, colorRange, colorTransfer)
    }

    /**
     * Builds the same error shapes as ChannelDispatcher.reply. Variant 1 names the custom view
     * callback channel, and every other variant names the settings creation channel.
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
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onShowCustomView'.",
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
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance'.",
                        ""
                    )
                }
            }
        }
    }

    /**
     * Variant 20 reports started, and every other variant, 9 included, reports stopped.
     */
    override fun onEvent(listener: PlayerListener) {
        val analyticsListener = listener as LegacyAnalyticsListener
        when (variant) {
            20 -> analyticsListener.onStarted()
            else -> analyticsListener.onStopped()
        }
    }

    override fun invoke(listener: Any?) {
        // The callbacks for these variants do nothing beyond requiring analytics callbacks.
        listener as AnalyticsCallbacks
    }

    companion object {
        /** Returns the sound type whose name matches [name]. */
        @JvmStatic
        fun parseSoundType(name: String?): Int {
            // A type of 1 matches "SystemSoundType.click" and 2 matches "SystemSoundType.alert".
            // Any other value throws NullPointerException, and if nothing matches,
            // NoSuchFieldException names the input.
            for (type in t_2.b(2)) {
                val label: String
                if (type != 1) {
                    if (type != 2) {
                        throw NullPointerException()
                    }
                    label = "SystemSoundType.alert"
                } else {
                    label = "SystemSoundType.click"
                }
                if (label == name) {
                    return type
                }
            }
            throw NoSuchFieldException(StringUtils.concat("No such SoundType: ", name))
        }

        @JvmStatic
        fun scaledQuotient(dividend: Int, divisor: Int, offset: Int): Int {
            // Integer division truncates and a zero divisor throws ArithmeticException, so (7, 2,
            // 1) gives 3 + 3 + 1 = 7.
            val quotient = dividend / divisor
            return quotient + quotient + offset
        }

        @JvmStatic
        fun concatWithCapacity(capacity: Int, number: Int, text: String?): String {
            // Capacity only presizes the builder, and the text comes before the number, so (16, 5,
            // "id") gives "id5".
            return StringBuilder(capacity).append(text).append(number).toString()
        }

        @JvmStatic
        fun concat(first: String?, second: String?, third: String?, fourth: String?): String {
            // A null piece is written as "null" by Kotlin's nullable string plus.
            return first + second + third + fourth
        }

        @JvmStatic
        fun buildMessage(start: String, first: Int, middle: String?, second: Int, end: String?): StringBuilder {
            // Returns the builder unfinished so callers can keep appending.
            return StringBuilder(start).append(first).append(middle).append(second).append(end)
        }

        @JvmStatic
        fun lastSymbol(first: String?, second: String?, third: String?): Symbol {
            // All three symbols are constructed, but only the third is returned.
            Symbol(first)
            Symbol(second)
            return Symbol(third)
        }

        @JvmStatic
        fun putRgb(red: Int, green: Int, blue: Int, map: HashMap<String?, Int?>, key: String?) {
            // Color.rgb packs the channels into one ARGB int with alpha fixed at 255.
            map[key] = Color.rgb(red, green, blue)
        }

        @JvmStatic
        fun putPair(map: HashMap<String?, Int?>, firstKey: String?, firstValue: Int?, secondValue: Int, secondKey: String?) {
            // If both keys are equal, the second value replaces the first.
            map[firstKey] = firstValue
            map[secondKey] = secondValue
        }

        @JvmStatic
        fun setUpFirebaseAppHandlers(messenger: MessageSender?, api: AppHostApi?) {
            // All three channels share this codec and messenger, and each one is set up the same
            // way.
            val codec = AppHostMessages.Codec.INSTANCE
            val dataCollectionChannel = MessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseAppHostApi.setAutomaticDataCollectionEnabled",
                codec,
                null
            )
            // A null api removes the handler, so the channel stops answering messages.
            if (api != null) {
                dataCollectionChannel.setMessageHandler(CollectionToggleHandler(api, 17))
            } else {
                dataCollectionChannel.setMessageHandler(null)
            }
            val resourceManagementChannel = MessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseAppHostApi.setAutomaticResourceManagementEnabled",
                codec,
                null
            )
            if (api != null) {
                resourceManagementChannel.setMessageHandler(ResourceToggleHandler(api, 21))
            } else {
                resourceManagementChannel.setMessageHandler(null)
            }
            // The delete channel follows the same rule: a handler when api is present and none
            // otherwise.
            val deleteChannel = MessageChannel<Any?>(
                messenger,
                "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseAppHostApi.delete",
                codec,
                null
            )
            if (api != null) {
                deleteChannel.setMessageHandler(DeleteAppHandler(api, 19))
            } else {
                deleteChannel.setMessageHandler(null)
            }
        }
    }
}
