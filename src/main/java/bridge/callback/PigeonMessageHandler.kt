/*
 * Routes many unrelated callbacks through one class, choosing the behaviour by an integer code
 * fixed at construction and working on the object held in target. In the onMessage branches, the
 * code casts target to an API type and unpacks positional arguments from the message list. It then
 * does one platform, preferences, path or player call and replies with a success list or a wrapped
 * error. Branches 15, 20, 21 and 22 start asynchronous work instead and leave the reply to another
 * callback. The other entry points adapt target to task completion, listener events, suppliers,
 * content commit and latch countdown.
 */
package bridge.callback

import account.MultiFactor
import account.SignInResult
import analytics.AnalyticsSink
import android.content.ClipData
import android.net.http.SslCertificate
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ContentInfo
import android.view.View
import android.view.inputmethod.InputConnection
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import auth.AuthParser as AuthConverters
import auth.AuthErrors
import auth.AuthPigeon as AuthMessages
import auth.AuthPlugin
import auth.CredentialReply
import auth.EmptyReply
import auth.MultiFactorHandler
import auth.MultiFactorReply
import auth.StringReply
import auth.UserHandler
import auth.UserReply
import com.applovin.impl.g4_2
import com.applovin.impl.v4_2
import com.applovin.mediation.adapter.MaxAdapter
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import component.Container
import component.Creator
import component.QualifiedKey
import component.RestrictedContainer
import construction.Constructors
import content.ContentPayload
import content.ViewContentHelper
import creation.ObjectSupplier
import errorlists.ErrorLists
import event.ListenerEvent
import failures.Failures
import firebasetask.BackgroundCall
import firebasetask.ReplyCallback
import firebasetask.TaskApi
import function.Transform
import inputcontent.InputContent
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import listeners.ForwardingListener
import messaging.MessageChannel
import messaging.Reply
import paths.PathApi
import paths.PathErrors
import platform.ServiceException
import playback.PlaybackSession
import playback.PlayerImpl
import player.PlayerEvent
import player.PlayerListener
import preferences.PreferencesApi
import preferences.PreferencesErrors
import preferences.PreferencesOptions
import preferences.PreferencesStore
import replies.Replies
import service.ServiceMessages
import service.ServicePlugin
import service.ServiceReply
import sync.Guard
import tasks.PendingQueue
import video.VideoErrors
import video.VideoPlayerApi
import widget.ContentEditText
import work.WorkRunner
import java.lang.reflect.Type
import java.security.cert.X509Certificate
import java.util.concurrent.CountDownLatch

/**
 * One callback object for many call sites; [messageType] selects the behaviour and
 * [target] holds the object the selected behaviour works on.
 */
class PigeonMessageHandler(@JvmField val target: Any?, @JvmField val messageType: Int) :
    MessageChannel.Handler,
    Guard.Section,
    Creator,
    OnCompleteListener<Any?>,
    MaxAdapter.OnCompletionListener,
    Transform,
    Constructors.Supplier,
    ListenerEvent,
    Continuation<Any?, Any?> {

    /**
     * Drops eventInfo, stores event as target and uses code 7, so invoke() reaches its fallback
     * branch and hands the event to an AnalyticsSink.
     */
    constructor(eventInfo: AnalyticsSink.EventInfo?, event: PlayerEvent?) : this(event, 7)

    /**
     * The Type argument is ignored; code 16 only marks the instance, and construct() asks the
     * stored supplier for a new object.
     */
    constructor(supplier: ObjectSupplier?, type: Type?) : this(supplier, 16)

    /**
     * Runs as a guarded section: target must be a WorkRunner whose store gets cleaned up; there is
     * no value to return, so the result is null.
     */
    override fun run(): Any? {
        (target as WorkRunner).store.cleanUp()
        return null
    }

    /**
     * Casts target and input to the types the static helper expects and returns its result
     * unchanged; a target of another type throws ClassCastException.
     */
    override fun apply(input: Any?): Any? =
        com.applovin.impl.sdk.ad.b_2.z(target as com.applovin.impl.sdk.ad.e_2?, input as v4_2?)

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: Reply) {
        when (messageType) {
            0 -> {
                val api = target as CookieManagerApi?
                val args = message as List<Any?>
                val manager = args[0] as CookieManager
                val url = args[1] as String
                val value = args[2] as String
                val wrapped = try {
                    // Checking api inside the try turns a missing target into a wrapped error
                    // reply rather than a crash.
                    api!!
                    manager.setCookie(url, value)
                    Replies.success(null)
                } catch (e: Throwable) {
                    Failures.wrap(e)
                }
                reply.reply(wrapped)
                return
            }
            1 -> {
                val api: SslCertificateApi? = target as SslCertificateApiImpl?
                val args = message as List<Any?>
                val certificate = args[0] as SslCertificate
                val wrapped = try {
                    api!!
                    // Devices before Q get a successful reply carrying null, not an error.
                    val x509Certificate: X509Certificate? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        certificate.x509Certificate
                    } else {
                        Log.d(
                            "SslCertificateProxyApi",
                            "SslCertificate.getX509Certificate requires Build.VERSION_CODES.Q."
                        )
                        null
                    }
                    Replies.success(x509Certificate)
                } catch (e: Throwable) {
                    Failures.wrap(e)
                }
                reply.reply(wrapped)
                return
            }
            2 -> {
                // Needs a non-null ViewApi target even though only the View argument is read; a
                // null target becomes an error reply.
                val api = target as ViewApi?
                val view = (message as List<Any?>)[0] as View
                val wrapped = try {
                    api!!
                    // Scroll offsets are widened to Long before packing; for example scrollX 120
                    // and scrollY 0 reply with ScrollPosition(120, 0).
                    val x = view.scrollX.toLong()
                    val y = view.scrollY.toLong()
                    Replies.success(ScrollPosition(x, y))
                } catch (e: Throwable) {
                    Failures.wrap(e)
                }
                reply.reply(wrapped)
                return
            }
            3 -> {
                val api = target as WebSettingsApi?
                val args = message as List<Any?>
                val settings = args[0] as WebSettings
                val requiresGesture = args[1] as Boolean
                val wrapped = try {
                    api!!
                    // Applies the flag straight to the WebSettings passed in the message; the
                    // reply carries null on success.
                    settings.mediaPlaybackRequiresUserGesture = requiresGesture
                    Replies.success(null)
                } catch (e: Throwable) {
                    Failures.wrap(e)
                }
                reply.reply(wrapped)
                return
            }
            4 -> {
                val api: WebStorageApi? = target as WebStorageApiImpl?
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped = try {
                    // Maps the caller-supplied identifier to the WebStorage singleton in the
                    // registrar's instance manager; a null target makes the !! throw, which is
                    // wrapped as an error.
                    api!!.registrar.instanceManager.addInstance(identifier, WebStorage.getInstance())
                    Replies.success(null)
                } catch (e: Throwable) {
                    Failures.wrap(e)
                }
                reply.reply(wrapped)
                return
            }
            5 -> {
                val api = target as WebViewApi?
                val view = (message as List<Any?>)[0] as WebView
                val wrapped = try {
                    api!!
                    view.goForward()
                    Replies.success(null)
                } catch (e: Throwable) {
                    Failures.wrap(e)
                }
                reply.reply(wrapped)
                return
            }
            15 -> {
                // No reply is sent on this thread: BackgroundCall runs on the cached pool with the
                // completion source. ForwardingListener (code 2) relays the task outcome to
                // ReplyCallback later.
                val value = (message as List<Any?>)[0] as Long
                val callback = ReplyCallback(reply)
                val api = target as TaskApi
                val source = TaskCompletionSource<Any?>()
                FlutterFirebasePlugin.cachedThreadPool.execute(BackgroundCall(api, value, source))
                val task = source.task
                task.addOnCompleteListener(ForwardingListener(2, api, callback))
                return
            }
            20 -> {
                val output = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val app = args[0] as AuthMessages.AppRef?
                val credentialMap = args[1] as Map<String, Any?>?
                val userReply = UserReply(output, reply)
                // The cast only checks target's type; the current user is looked up statically by
                // app reference.
                target as UserHandler
                val user = UserHandler.currentUser(app)
                val credential = AuthConverters.credentialFrom(credentialMap)
                // The missing user check comes first, so a call with neither user nor valid
                // credential reports noCurrentUser.
                if (user == null) {
                    userReply.error(AuthErrors.noCurrentUser())
                } else if (credential == null) {
                    userReply.error(AuthErrors.invalidCredential())
                } else {
                    // The reauthentication outcome reaches the caller through CompletionCallback
                    // with code 10, which holds userReply.
                    FirebaseAuth.getInstance(user.app()).reauthenticate(user, credential)
                        .addOnCompleteListener(CompletionCallback(userReply, 10))
                }
                return
            }
            21 -> {
                val output = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val app = args[0] as AuthMessages.AppRef?
                val factorId = args[1] as String?
                val displayName = args[2] as String?
                val multiFactorReply = MultiFactorReply(output, reply)
                target as MultiFactorHandler
                val multiFactor: MultiFactor
                // Only ServiceException from the lookup is replied as an error, returning before
                // enrollment; other exceptions propagate out.
                try {
                    multiFactor = MultiFactorHandler.multiFactorFor(app)
                } catch (e: ServiceException) {
                    multiFactorReply.error(e)
                    return
                }
                // The assertion is fetched from the shared assertions map by factorId, and the
                // enrollment task's outcome goes to TaskCallback with code 17.
                multiFactor.enroll(MultiFactorHandler.assertions.get(factorId), displayName)
                    .addOnCompleteListener(TaskCallback(multiFactorReply, 17))
                return
            }
            22 -> {
                val output = ArrayList<Any?>()
                val serviceReply = ServiceReply(output, reply)
                val client = (target as ServicePlugin).client
                // With no client, an error reply goes out at once and serviceReply is never used.
                if (client == null) {
                    reply.reply(ServiceMessages.wrapError(ServicePlugin.clientUnavailable()))
                } else {
                    try {
                        client.connect(ResultCallback(serviceReply, 23))
                    } catch (e: RuntimeException) {
                        val errorMessage = e.message
                        val stackTrace = Log.getStackTraceString(e)
                        val wrapped = ServiceMessages.wrapError(
                            ServiceMessages.ServiceError("error", errorMessage, stackTrace)
                        )
                        serviceReply.reply.reply(wrapped)
                    }
                }
                return
            }
            25 -> {
                val api = target as PreferencesApi?
                var output = ArrayList<Any?>()
                val args = message as ArrayList<Any?>
                val key = args[0] as String?
                val value = args[1] as Boolean?
                try {
                    // commit() writes synchronously and its Boolean result becomes element 0. A
                    // null value or target throws, and the output list is replaced by the wrapped
                    // error list.
                    output.add(0, api!!.preferences.edit().putBoolean(key, value!!).commit())
                } catch (e: Throwable) {
                    output = PreferencesErrors.wrapError(e)
                }
                reply.reply(output)
                return
            }
            26 -> {
                val api = target as PreferencesStore?
                val args = message as List<Any?>
                val key = args[0] as String
                val options = args[1] as PreferencesOptions
                val wrapped = try {
                    // Errors here are wrapped by ErrorLists rather than Failures, so this branch's
                    // error format follows that helper.
                    Replies.success(api!!.readEntry(key, options))
                } catch (e: Throwable) {
                    ErrorLists.wrap(e)
                }
                reply.reply(wrapped)
                return
            }
            27 -> {
                val api = target as PathApi?
                var output = ArrayList<Any?>()
                val name = (message as ArrayList<Any?>)[0] as String?
                try {
                    // The resolved path for name goes at index 0; on failure PathErrors builds the
                    // whole reply list instead.
                    output.add(0, api!!.resolve(name))
                } catch (e: Throwable) {
                    output = PathErrors.wrap(e)
                }
                reply.reply(output)
                return
            }
            else -> {
                // Fallback for every unlisted code: seeks the API's player to the requested
                // position.
                val api = target as VideoPlayerApi?
                var output = ArrayList<Any?>()
                val position = (message as ArrayList<Any?>)[0] as Long?
                try {
                    api!!
                    val positionMs: Long = position!!
                    val player = api.player
                    // Seeks within the current item, whose index is read after casting the player
                    // to PlayerImpl; any other player type throws and is replied as an error.
                    player.seekTo(positionMs, (player as PlayerImpl).currentItemIndex(), false)
                    output.add(0, null)
                } catch (e: Throwable) {
                    output = VideoErrors.wrap(e)
                }
                reply.reply(output)
                return
            }
        }
    }

    /**
     * Hands IME content to the target view as a ContentPayload and returns true only when
     * performReceiveContent returns null. It returns false at once if the read-permission request
     * fails. Before S, the payload comes from the legacy builder.
     */
    fun commitContent(inputContent: InputContent, flags: Int, opts: Bundle?): Boolean {
        val sdk = Build.VERSION.SDK_INT
        var committed = false
        var extras = opts
        // The permission step runs only on N_MR1 and later when the caller set the read-grant
        // flag; otherwise extras stay as passed.
        if (sdk >= Build.VERSION_CODES.N_MR1 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContent.impl.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return committed
            }
            val info = inputContent.impl.getContentInfo() as Parcelable?
            extras = if (extras == null) {
                Bundle()
            } else {
                Bundle(extras)
            }
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", info)
        }
        val impl = inputContent.impl
        // The clip pairs the content description with a single item for the content URI.
        val clip = ClipData(inputContent.impl.getDescription(), ClipData.Item(impl.getContentUri()))
        val builder: ContentPayload.Builder
        // Earlier levels have no platform-backed builder and fill the legacy builder's fields directly.
        if (sdk >= Build.VERSION_CODES.S) {
            builder = ContentPayload.PlatformBuilder(clip, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            val legacy = ContentPayload.LegacyBuilder()
            builder = legacy
            legacy.clip = clip
            legacy.source = ContentInfo.SOURCE_INPUT_METHOD
        }
        // Link URI and extras go through the common builder interface, so both builder kinds
        // receive them the same way.
        builder.setLinkUri(impl.getLinkUri())
        builder.setExtras(extras)
        val payload = builder.build()
        if (ViewContentHelper.performReceiveContent(target as ContentEditText?, payload) == null) {
            committed = true
        }
        return committed
    }

    /**
     * Passes the stored key and the container, cast to RestrictedContainer, to the registrar's
     * factory; a container of another type throws ClassCastException.
     */
    override fun create(container: Container): Any? =
        FirebaseMessagingRegistrar.create(target as QualifiedKey?, container as RestrictedContainer)

    /**
     * Each call asks the stored supplier for a new object.
     */
    override fun construct(): Any? = (target as ObjectSupplier).newObject()

    /**
     * Code 6 pushes the session's current state to a PlayerListener. Every other code treats the
     * listener as an AnalyticsSink and hands it the stored event.
     */
    override fun invoke(listener: Any?) {
        when (messageType) {
            6 -> {
                (listener as PlayerListener).onStateChanged((target as PlaybackSession).state())
                return
            }
            else -> {
                (listener as AnalyticsSink).onPlayerEvent(target as PlayerEvent?)
                return
            }
        }
    }

    /**
     * Completes a pending reply or queue entry from a finished task; the branch depends on the
     * code, not on the task's type.
     */
    override fun onComplete(task: Task<Any?>) {
        when (messageType) {
            11 -> {
                (target as PendingQueue.Entry).completion.trySetResult(null)
                return
            }
            17 -> {
                // Reading the cache makes sure the plugin class is initialized.
                AuthPlugin.credentials
                val successful = task.isSuccessful
                val stringReply = target as StringReply
                if (successful) {
                    // The string result goes at index 0 of the reply's own output list, and that
                    // list is sent as the success reply.
                    val result = task.result as String?
                    val output = stringReply.output
                    output.add(0, result)
                    stringReply.reply.reply(output)
                } else {
                    // A failed task's exception is converted to an auth error and wrapped before
                    // replying.
                    val error = AuthErrors.fromException(task.exception)
                    val wrapped = AuthMessages.wrapError(error)
                    stringReply.reply.reply(wrapped)
                }
                return
            }
            18 -> {
                val successful = task.isSuccessful
                val credentialReply = target as CredentialReply
                if (successful) {
                    // The SignInResult is converted to a credential result, so a null task result
                    // is passed to that converter as null.
                    val result = AuthConverters.toCredentialResult(task.result as SignInResult?)
                    val output = credentialReply.output
                    output.add(0, result)
                    credentialReply.reply.reply(output)
                } else {
                    val error = AuthErrors.fromException(task.exception)
                    val wrapped = AuthMessages.wrapError(error)
                    credentialReply.reply.reply(wrapped)
                }
                return
            }
            else -> {
                // Every other code treats target as an EmptyReply and reports bare success or the
                // converted auth error.
                val successful = task.isSuccessful
                val emptyReply = target as EmptyReply
                if (successful) {
                    emptyReply.success()
                } else {
                    emptyReply.error(AuthErrors.fromException(task.exception))
                }
                return
            }
        }
    }

    override fun onCompletion(status: MaxAdapter.InitializationStatus?, errorMessage: String?) {
        // Passes the stored target, status and message unchanged to the static helper.
        com.applovin.impl.mediation.f_2.b(target as g4_2?, status, errorMessage)
    }

    /**
     * Counts the latch down once per completed task so a waiting thread can resume; the returned
     * null becomes the continuation's result whatever the input task produced.
     */
    override fun then(task: Task<Any?>): Any? {
        (target as CountDownLatch).countDown()
        return null
    }
}
