/*
 * Routes many unrelated callbacks through one class. The constructor's type number picks which
 * body handle and onComplete run, and the other interface methods depend only on target, cast to
 * whatever each one needs. Most handle branches read their arguments from a message list, perform
 * one platform or bridge action, and reply at once with either a one-element result list or a
 * wrapped error list. Type 12 instead registers a second dispatcher of type 10 on a Task, whose
 * onComplete fills the same list and replies later. Target is cast without checks, so the target
 * passed in must match the type value and the interface the dispatcher is used through, or a
 * ClassCastException follows.
 */
package bridge.callback

import android.content.Intent
import android.net.http.SslCertificate
import android.view.WindowManager
import android.webkit.WebSettings
import auth.AuthApi
import auth.AuthErrors
import auth.AuthParser
import auth.AuthPigeon
import auth.AuthResultReply
import auth.AuthUserReply
import authmodel.ActionCodeOutcome
import authmodel.EmailActionInfo
import authmodel.SignInResult
import billing.BillingConverters
import billing.BillingMessages
import billing.BillingResultCallback
import billing.ResourceHolder
import broadcast.BroadcastBridge
import broadcast.BroadcastErrors
import cachebridge.CacheBridge
import cachebridge.CacheErrors
import callbacks.ClientCallback
import com.android.billingclient.api.BillingResult
import com.applovin.impl.b7_2
import com.applovin.impl.v4_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import eventing.ListenerList
import extractor.Seeker
import extractor.StreamMetadata
import functions.ResultCallback
import java.util.Objects
import mediautil.EventFlags
import mediautil.ListenerGroup
import mediautil.MediaUtil
import messages.EnabledMessage
import messages.MessageErrors
import messaging.MessageChannel
import messaging.MessageReply
import org.apache.tika.sax.SafeContentHandler
import pigeon.ChannelErrors
import playback.PlaybackListener
import playbackstate.PlaybackSnapshot
import player.PlayerImpl
import player.PlayerListener
import preferences.PreferencesBridge
import preferences.PreferencesErrors
import preferences.SharedPrefsApi
import preferences.SharedPrefsOptions
import preferencesutil.PigeonErrors
import results.ListenerHolder
import results.ResultFactory
import results.UnitValue
import resultutil.ResultDispatch
import sparse.SparseErrors
import sparse.SparseHolder
import taskbridge.TaskCallbacks
import valuebridge.ChannelHandler
import valuebridge.ValueErrors
import wakelock.NoActivityException
import wakelock.ScreenLockApi
import webviewutil.Checks

/**
 * Shared implementation of several callback interfaces. [type] selects which body runs in
 * [handle] and [onComplete]; the other interface methods only depend on [target].
 */
class CallbackDispatcher(val target: Any, val type: Int) :
    MessageChannel.MessageHandler<Any?>, MessageChannel.Reply<Any?>, ListenerList.Event<Any?>,
    ClientCallback<Any?, Any?>, OnCompleteListener<Any?>,
    ListenerGroup.IterationFinishedEvent<PlayerListener>, ListenerGroup.Event<PlayerListener>,
    SafeContentHandler.Output, Seeker.PositionMapper {

    /**
     * Converts a position into a sample index, treating position as microseconds: position times
     * sampleRate divided by one million, clamped to 0..totalSamples-1. For example, 2,000,000 at
     * 44,100 gives 88,200, and with 50,000 total samples the result becomes 49,999.
     */
    override fun map(position: Long): Long {
        val metadata = target as StreamMetadata
        return MediaUtil.constrain((position * metadata.sampleRate) / 1_000_000L, 0L, metadata.totalSamples - 1L)
    }

    override fun apply(input: Any?): Any? = b7_2.n1(target as b7_2, input as v4_2)

    @Suppress("UNCHECKED_CAST")
    override fun handle(message: Any?, reply: MessageReply<Any?>) {
        // Each branch casts target and the message to the types its type number expects. Any type
        // without its own branch, such as 5 or 20, runs the SparseHolder branch at the end.
        when (type) {
            0 -> {
                val instanceManager = target as Releasable
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    // ensureReady runs before the lookup, and a failure there or in any later step
                    // is turned into an error reply by Checks.wrapError instead of leaving handle.
                    instanceManager.ensureReady()
                    val instance = instanceManager.getInstance(identifier)
                    // Only PlatformView instances are destroyed; any other instance is just
                    // removed from the map by the next step.
                    if (instance is WebViewBridge.PlatformView) {
                        instance.destroy()
                    }
                    instanceManager.instances.remove(identifier)
                    listOf(null)
                } catch (e: Throwable) {
                    Checks.wrapError(e)
                }
                reply.reply(wrapped)
            }
            1 -> {
                // The single reply value is the organization name from the platform's
                // SslCertificate.DName.
                val name = (message as List<Any?>)[0] as SslCertificate.DName
                val wrapped: List<Any?> = try {
                    listOf(name.getOName())
                } catch (e: Throwable) {
                    Checks.wrapError(e)
                }
                reply.reply(wrapped)
            }
            2 -> {
                val args = message as List<Any?>
                val client = args[0] as ChromeClientBridge.ClientImpl
                val enabled = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    // Sets the flag on the client object given in the message, then replies with a
                    // null success value.
                    client.enabled = enabled
                    listOf(null)
                } catch (e: Throwable) {
                    Checks.wrapError(e)
                }
                reply.reply(wrapped)
            }
            3 -> {
                val args = message as List<Any?>
                val settings = args[0] as WebSettings
                val enabled = args[1] as Boolean
                val wrapped: List<Any?> = try {
                    settings.setDisplayZoomControls(enabled)
                    listOf(null)
                } catch (e: Throwable) {
                    Checks.wrapError(e)
                }
                reply.reply(wrapped)
            }
            4 -> {
                val webViewBridge = target as WebViewBridge
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    // A fresh instance from createInstance is registered under the identifier the
                    // caller sent.
                    webViewBridge.registrar.instanceManager
                        .addInstance(identifier, webViewBridge.createInstance())
                    listOf(null)
                } catch (e: Throwable) {
                    Checks.wrapError(e)
                }
                reply.reply(wrapped)
            }
            8 -> {
                val screenLock = target as ScreenLockApi
                val wrapped: List<Any?> = try {
                    // The !! turns a missing activityRef into a NullPointerException, which the
                    // catch wraps like the NoActivityException thrown for a missing activity.
                    val activityRef = screenLock.activityRef!!
                    val activity = activityRef.activity
                    if (activity == null) {
                        throw NoActivityException()
                    }
                    // The reply is true only when the FLAG_KEEP_SCREEN_ON bit is set in the window
                    // flags. Other bits set alongside it do not change the result.
                    listOf(EnabledMessage((activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0))
                } catch (e: Throwable) {
                    MessageErrors.wrapError(e)
                }
                reply.reply(wrapped)
            }
            12 -> {
                // The empty list is handed to AuthResultReply and filled later, so this branch
                // sends no reply itself.
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val app = args[0] as AuthPigeon.AppRef?
                val code = args[1] as String?
                val resultReply = AuthResultReply(wrapped, reply)
                val auth = AuthApi.getAuth(app)
                // checkNotEmpty throws for a null or empty code. It sits outside any try, so the
                // exception leaves handle rather than becoming an error reply.
                Preconditions.checkNotEmpty(code)
                // The listener is a new dispatcher of type 10, so the Task outcome reaches the
                // type-10 branch of onComplete. That branch inserts into the same list and replies
                // through the stored channel reply.
                auth.backend.zzb(auth.app, code, auth.tenantId)
                    .addOnCompleteListener(CallbackDispatcher(resultReply, 10))
            }
            18 -> {
                val channelHandler = target as ChannelHandler
                var wrapped = ArrayList<Any?>()
                try {
                    // The current value goes to index 0. If currentValue throws, the error list
                    // replaces the result list entirely.
                    wrapped.add(0, channelHandler.currentValue())
                } catch (e: Throwable) {
                    wrapped = ValueErrors.wrapError(e)
                }
                reply.reply(wrapped)
            }
            19 -> {
                val holder = target as ResourceHolder
                var wrapped = ArrayList<Any?>()
                try {
                    val resource = holder.resource
                    // release runs only while a resource is held. Clearing the field afterwards
                    // means a repeated call finds null and replies with success without releasing
                    // twice.
                    if (resource != null) {
                        resource.release()
                        holder.resource = null
                    }
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = BillingMessages.wrapError(e)
                }
                reply.reply(wrapped)
            }
            21 -> {
                val cacheBridge = target as CacheBridge
                var wrapped = ArrayList<Any?>()
                try {
                    wrapped.add(0, cacheBridge.context.cacheDir.path)
                } catch (e: Throwable) {
                    wrapped = CacheErrors.wrapError(e)
                }
                reply.reply(wrapped)
            }
            22 -> {
                val preferencesBridge = target as PreferencesBridge
                var wrapped = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val key = args[0] as String?
                val value = args[1] as String?
                try {
                    // The value returned by commit becomes the reply payload. A throw from edit or
                    // commit becomes a wrapped preferences error.
                    wrapped.add(0, preferencesBridge.preferences.edit().putString(key, value).commit())
                } catch (e: Throwable) {
                    wrapped = PreferencesErrors.wrapError(e)
                }
                reply.reply(wrapped)
            }
            23 -> {
                val sharedPrefsApi = target as SharedPrefsApi
                val args = message as List<Any?>
                val key = args[0] as String
                val options = args[1] as SharedPrefsOptions
                val wrapped: List<Any?> = try {
                    // The read result, which may be null, is sent as the only list element.
                    listOf(sharedPrefsApi.readValue(key, options))
                } catch (e: Throwable) {
                    PigeonErrors.wrapError(e)
                }
                reply.reply(wrapped)
            }
            24 -> {
                val broadcastBridge = target as BroadcastBridge
                var wrapped = ArrayList<Any?>()
                try {
                    // The broadcast carries only this action string, with no extras or target
                    // component.
                    val intent = Intent("close action")
                    broadcastBridge.context.sendBroadcast(intent)
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = BroadcastErrors.wrapError(e)
                }
                reply.reply(wrapped)
            }
            else -> {
                val holder = target as SparseHolder
                var wrapped = ArrayList<Any?>()
                var index = 0
                try {
                    // size() is read on each pass, and every stored value is disposed before the
                    // collection is cleared. If a dispose throws, clear is skipped and the
                    // remaining items stay in holder.items.
                    while (index < holder.items.size()) {
                        holder.items.valueAt(index).dispose()
                        index++
                    }
                    holder.items.clear()
                    wrapped.add(0, null)
                } catch (e: Throwable) {
                    wrapped = SparseErrors.wrapError(e)
                }
                reply.reply(wrapped)
            }
        }
    }

    override fun onIterationFinished(listener: PlayerListener, flags: EventFlags) {
        // Nothing to do once an iteration finishes.
    }

    /**
     * Reports any billing outcome through success, carrying only the converted response code. A
     * failing BillingResult therefore still reaches the callback's success method.
     */
    fun onBillingResult(billingResult: BillingResult) {
        val responseCode = BillingConverters.toResponseCode(billingResult)
        val result = BillingMessages.ResultMessage()
        result.responseCode = responseCode
        result.debugMessage = ""
        (target as BillingResultCallback).success(result)
    }

    override fun reply(response: Any?) {
        val callback = target as ResultCallback
        val failure: ListenerHolder.Failure
        if (response is List<*>) {
            // A list with zero or one elements counts as success and resolves the callback with
            // UnitValue.INSTANCE.
            if (response.size <= 1) {
                callback.invoke(ListenerHolder(UnitValue.INSTANCE))
                return
            }
            // Longer lists are error replies: code at index 0, message at 1 and nullable details
            // at 2, combined into a BridgeError failure.
            val code = response[0] as String
            val message = response[1] as String
            val details = response[2] as String?
            failure = ResultFactory.createFailure(BridgeError(code, message, details))
        } else {
            // Any response that is not a list, including null, is reported as a channel-error
            // failure.
            failure = ChannelErrors.connectionError(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest'.",
                ""
            )
        }
        // Both failure paths end here; only the success path returns early.
        ResultDispatch.deliver(failure, callback)
    }

    override fun onEvent(listener: PlayerListener) {
        // Sends the player's current state to each listener the event is delivered to.
        listener.onStateChanged((target as PlayerImpl.ComponentListener).player.currentState)
    }

    /**
     * Passes the snapshot's value to each playback listener.
     */
    override fun invoke(listener: Any?) {
        (listener as PlaybackListener).onPlaybackUpdate((target as PlaybackSnapshot).value)
    }

    override fun onComplete(task: Task<Any?>) {
        // Type 10 completes the action-code request started by handle type 12, type 11 completes a
        // sign-in, and every other type passes the Task outcome straight to a ResultHandler.
        when (type) {
            10 -> {
                val resultReply = target as AuthResultReply
                if (task.isSuccessful) {
                    val result = task.result as ActionCodeOutcome
                    val operation = result.getOperation()
                    // Maps the result's operation to the message's operation code; 0 means none.
                    val operationCode = when (operation) {
                        // For example, operation 4 becomes 5, while operation 3 or any unlisted
                        // value becomes 0.
                        0 -> 2
                        1 -> 3
                        2 -> 4
                        4 -> 5
                        5 -> 6
                        6 -> 7
                        else -> 0
                    }
                    val info = result.getInfo()
                    var email: String? = null
                    val previousEmail: String?
                    if (info != null && operation == 1 || operation == 0) {
                        email = info!!.getEmail()
                        previousEmail = null
                    } else if (operation != 2 && operation != 5) {
                        previousEmail = null
                    } else {
                        Objects.requireNonNull(info)
                        val emailInfo = info as EmailActionInfo
                        email = emailInfo.email
                        previousEmail = emailInfo.getPreviousEmail()
                    }
                    val codeData = AuthPigeon.ActionCodeData()
                    codeData.email = email
                    codeData.previousEmail = previousEmail
                    val codeInfo = AuthPigeon.ActionCodeInfoMessage()
                    // This check runs after the email data is built, so an operation that mapped
                    // to 0, such as 3, ends in this exception thrown out of onComplete.
                    if (operationCode == 0) {
                        throw IllegalStateException("Nonnull field \"operation\" is null.")
                    }
                    codeInfo.operation = operationCode
                    codeInfo.data = codeData
                    val wrapped = resultReply.wrapped
                    // The result is inserted at index 0 of the list created in handle type 12, and
                    // that list is then sent as the reply.
                    wrapped.add(0, codeInfo)
                    resultReply.channelReply.reply(wrapped)
                } else {
                    // Failures are converted from the Task's exception and sent as a wrapped error
                    // list instead of the shared result list.
                    val error = AuthErrors.fromException(task.exception)
                    val wrapped = AuthPigeon.wrapError(error)
                    resultReply.channelReply.reply(wrapped)
                }
            }
            11 -> {
                val userReply = target as AuthUserReply
                if (task.isSuccessful) {
                    // The sign-in result is converted before the insert, so the reply holds the
                    // parsed credential rather than the raw result.
                    val credentialResult = AuthParser.toCredentialResult(task.result as SignInResult)
                    val wrapped = userReply.wrapped
                    wrapped.add(0, credentialResult)
                    userReply.channelReply.reply(wrapped)
                } else {
                    val error = AuthErrors.fromException(task.exception)
                    val wrapped = AuthPigeon.wrapError(error)
                    userReply.channelReply.reply(wrapped)
                }
            }
            else -> {
                val handler = target as TaskCallbacks.ResultHandler
                if (task.isSuccessful) {
                    // The raw Task result or exception is forwarded without conversion.
                    handler.success(task.result)
                } else {
                    handler.error(task.exception)
                }
            }
        }
    }

    override fun write(ch: CharArray?, start: Int, length: Int) {
        // Forwards the character range unchanged to the SafeContentHandler target.
        SafeContentHandler.characters(target as SafeContentHandler, ch, start, length)
    }
}
