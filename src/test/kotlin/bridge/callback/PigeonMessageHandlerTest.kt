/*
 * Tests PigeonMessageHandler, which wraps a target and a second constructor argument (mostly an
 * int message type) and acts on them. send builds a fresh handler, passes its arguments to
 * onMessage as an ArrayList and takes the one reply from the shared replies queue. Error replies
 * are lists led by a code, which code() reads. Other tests call the handler's callback methods
 * directly and check what changed on the objects it wraps.
 */
package bridge.callback

import account.FactorAssertion
import analytics.AnalyticsSink
import android.content.ClipDescription
import android.net.Uri
import android.net.http.SslCertificate
import android.view.View
import android.view.inputmethod.InputContentInfo
import android.webkit.CookieManager
import android.webkit.WebStorage
import android.webkit.WebView
import auth.MultiFactorHandler
import auth.UserHandler
import auth.UserReply
import com.applovin.impl.g4_2
import com.applovin.mediation.adapter.MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.messaging.FirebaseMessaging
import component.QualifiedKey
import component.RestrictedContainer
import creation.ObjectSupplier
import firebasetask.TaskApi
import inputcontent.InputContent
import messaging.Reply
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import paths.PathApi
import playback.PlaybackSession
import player.PlayerEvent
import player.PlayerImpl
import player.PlayerListener
import preferences.PreferencesApi
import preferences.PreferencesOptions
import preferences.PreferencesStore
import service.ServiceClient
import service.ServicePlugin
import tasks.PendingQueue
import video.VideoPlayerApi
import work.WorkRunner
import java.io.ByteArrayInputStream
import java.lang.reflect.Type
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PigeonMessageHandlerTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val replies = LinkedBlockingQueue<Any>()
    /**
     * LinkedBlockingQueue rejects null, so a null reply makes the !! throw here instead of being
     * recorded.
     */
    private val reply = Reply { replies.put(it!!) }

    /**
     * The 5-second poll still catches a reply sent later from another thread, and gives null when
     * none arrives.
     */
    private fun send(target: Any?, type: Int, vararg args: Any?): Any? {
        PigeonMessageHandler(target, type).onMessage(arrayListOf(*args), reply)
        return replies.poll(5, TimeUnit.SECONDS)
    }

    /**
     * Error replies carry their code first, such as NullPointerException or NO_CURRENT_USER.
     */
    private fun code(result: Any?) = (result as List<*>)[0]

    private fun task(e: Exception?) = TaskCompletionSource<Any?>().apply { if (e == null) setResult("a@b.test") else setException(e) }.task

    private val cert = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(Base64.getDecoder().decode(
        "MIIBETCBuQIUNi+PK3V5XWjq2dj7p/9lKIqvKzgwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBYTAeFw0yNjEyMTIyMzMyNDZaFw0yNjEyMTMyMzMyNDZaMAwxCjAIBgNVBAMMAWEwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQh3FE34FOKTI0KdATgXwA6K/l92boFoNj05CuVQU2xyPvLfVpqoVwdYF1LD3THbI9Y4AYRrB9SbKvN6U4loZb9MAoGCCqGSM49BAMCA0cAMEQCIAdz3W1FdBtA67Sz67K2i2fPSMlP0Ts0FbXxtDpt1iwRAiBl+xlt81xgBrPIavvGP5N7j4KvS9eyGgucOTxNOYkLTw=="
    ))) as X509Certificate

    @Test
    fun webProxyApis() {
        val registrar = ApiRegistrarImpl()
        // Two history entries and one goBack leave the WebView on the first entry; the final
        // assertion shows the type 5 call moved it to the second.
        val web = WebView(ctx).apply { shadowOf(this).run { pushEntryToHistory("https://a.test"); pushEntryToHistory("https://b.test") }; goBack() }
        val targets = listOf(CookieManagerApi(), SslCertificateApiImpl(registrar), ViewApi(), WebSettingsApi(), WebStorageApiImpl(registrar), WebViewApi())
        // args[i] and targets[i] both belong to message type i, from 0 to 5.
        val args = listOf(
            listOf(CookieManager.getInstance(), "https://a.test", "k=v"), listOf(SslCertificate(cert)),
            listOf(View(ctx).apply { scrollTo(12, 340) }), listOf(web.settings, false), listOf(42L), listOf(web)
        )
        // A null target does not throw out of onMessage; each type answers with a
        // NullPointerException error reply.
        for (type in 0..5) assertEquals("NullPointerException", code(send(null, type, *args[type].toTypedArray())))
        val results = (0..5).map { send(targets[it], it, *args[it].toTypedArray()) }
        // Calls that give no value reply [null]; type 1 returns the certificate and type 2 the
        // scroll offsets 12 and 340.
        assertEquals(listOf(listOf(null), listOf(cert), listOf(ScrollPosition(12, 340)), listOf(null), listOf(null), listOf(null)), results)
        assertEquals("k=v", CookieManager.getInstance().getCookie("https://a.test"))
        assertFalse(web.settings.mediaPlaybackRequiresUserGesture)
        // Type 4 with 42L registers a WebStorage under identifier 42.
        assertTrue(registrar.instanceManager.getInstance(42) is WebStorage)
        assertEquals("https://b.test", web.url)
    }

    @Test
    fun backgroundTaskRepliesLater() {
        var seen = 0L
        // The lambda receives the Long unchanged, and its null result becomes the [null] reply.
        assertEquals(listOf(null), send(TaskApi { seen = it; null }, 15, 1800000L))
        assertEquals(1800000L, seen)
        // An exception thrown by the target comes back as an error reply named by its class;
        // error("x") throws IllegalStateException.
        assertEquals("IllegalStateException", code(send(TaskApi { error("x") }, 15, 1L)))
    }

    @Test
    fun reauthenticateAndEnrol() {
        val auth = FirebaseAuth.getInstance(FirebaseApp.getInstance("[DEFAULT]"))
        val good = mapOf("providerId" to "password", "secret" to "s")
        auth.currentUser = null
        assertEquals("NO_CURRENT_USER", code(send(UserHandler(), 20, null, null)))
        assertEquals("NO_CURRENT_USER", code(send(MultiFactorHandler(), 21, null, "f1", "Work")))
        val user = FirebaseUser("u1", auth.app, AuthCredential("password", "s"))
        auth.currentUser = user
        // A credential map without secret gives INVALID_CREDENTIAL, while a wrong secret below
        // gives ERROR_INVALID_CREDENTIAL, so the two failures have different codes.
        assertEquals("INVALID_CREDENTIAL", code(send(UserHandler(), 20, null, mapOf("providerId" to "password"))))
        assertEquals(listOf(mapOf("uid" to "u1", "providerId" to "password")), send(UserHandler(), 20, null, good))
        assertEquals("ERROR_INVALID_CREDENTIAL", code(send(UserHandler(), 20, null, good + ("secret" to "t"))))
        val assertion = FactorAssertion("totp", "K", "123456")
        // assertions is read through the class, not through a handler instance, so this entry
        // outlives the test in the same process; type 21 looks it up by factor id f1.
        MultiFactorHandler.assertions["f1"] = assertion
        assertEquals(listOf(null), send(MultiFactorHandler(), 21, null, "f1", "Work"))
        // The enrolment is keyed by display name, Work, not by factor id.
        assertSame(assertion, user.multiFactor.enrolled["Work"])
        assertEquals("UNKNOWN", code(send(MultiFactorHandler(), 21, null, "nope", "Home")))
    }

    @Test
    fun serviceConnect() {
        assertEquals(listOf("ref"), send(ServicePlugin(ServiceClient("ref")), 22))
        assertEquals("client-unavailable", code(send(ServicePlugin(null), 22)))
        val throwing = object : ServiceClient(null) {
            override fun connect(listener: ConnectionListener) = throw RuntimeException("boom")
        }
        // A throwing connect is reported as error plus its message; only the first two elements
        // are checked.
        assertEquals(listOf("error", "boom"), (send(ServicePlugin(throwing), 22) as List<*>).take(2))
    }

    @Test
    fun preferencesPathsAndVideo() {
        val prefs = ctx.getSharedPreferences("p", 0)
        // Type 25 writes under the key as given, flutter. prefix included, and replies [true].
        assertEquals(listOf(true), send(PreferencesApi(prefs), 25, "flutter.dark", true))
        assertTrue(prefs.getBoolean("flutter.dark", false))
        assertEquals("NullPointerException", code(send(PreferencesApi(prefs), 25, "flutter.dark", null)))
        prefs.edit().putString("flutter.name", "Ann").commit()
        // Type 26 reads from the file named in PreferencesOptions, here p, the one written above;
        // a missing key replies [null].
        assertEquals(listOf("Ann"), send(PreferencesStore(ctx), 26, "flutter.name", PreferencesOptions("p")))
        assertEquals(listOf(null), send(PreferencesStore(ctx), 26, "missing", PreferencesOptions("p")))
        assertEquals("NullPointerException", code(send(null, 26, "k", PreferencesOptions())))
        assertTrue((send(PathApi(ctx), 27, "Pictures") as List<*>)[0].toString().endsWith("/Pictures"))
        assertEquals("NullPointerException", code(send(null, 27, "Pictures")))
        // The final check shows itemIndex 2 is kept after type 28, which sets only positionMs to
        // 1500.
        val player = PlayerImpl().apply { seekTo(0, 2, false) }
        assertEquals(listOf(null), send(VideoPlayerApi(player), 28, 1500L))
        assertEquals("NullPointerException", code(send(VideoPlayerApi(player), 28, null)))
        assertEquals("1500/2", "${player.positionMs}/${player.itemIndex}")
    }

    @Test
    fun commitContent() {
        fun content(impl: InputContent.Impl? = null): InputContent {
            val info = InputContentInfo(Uri.parse("content://m/1"), ClipDescription("d", arrayOf("image/png")), Uri.parse("https://x.test"))
            return InputContent(impl ?: InputContent.Impl(info))
        }
        val images = widget.ContentEditText("image/*")
        assertTrue(PigeonMessageHandler(images, 0).commitContent(content(), 1, null))
        assertEquals(2, images.received[0].source)
        assertNotNull(images.received[0].extras!!.getParcelable<InputContentInfo>("androidx.core.view.extra.INPUT_CONTENT_INFO"))
        assertEquals(Uri.parse("https://x.test"), images.received[0].linkUri)
        assertFalse(PigeonMessageHandler(widget.ContentEditText("text/*"), 0).commitContent(content(), 0, null))
        // Same content, but requestPermission throws: with flags 1 the commit returns false and
        // received keeps its size of 1.
        val refused = content(object : InputContent.Impl(content().impl.getContentInfo() as InputContentInfo) {
            override fun requestPermission() = throw SecurityException()
        })
        assertFalse(PigeonMessageHandler(images, 0).commitContent(refused, 1, null))
        assertEquals(1, images.received.size)
    }

    @Test
    fun otherCallbacks() {
        val key = QualifiedKey("transport")
        val container = RestrictedContainer(mapOf(key to "t"))
        // create copies the key's value from the container into transport; a null key leaves
        // transport null.
        assertEquals("t", (PigeonMessageHandler(key, 0).create(container) as FirebaseMessaging).transport)
        assertNull((PigeonMessageHandler(null, 0).create(container) as FirebaseMessaging).transport)
        // The cast picks the constructor taking a Type; construct gives a distinct object on each
        // call.
        val maker = PigeonMessageHandler(ObjectSupplier { Any() }, null as Type?)
        assertNotSame(maker.construct(), maker.construct())
        // Three zero timestamps and one current one; run() returns null and leaves one of the four
        // events.
        val store = WorkRunner.Store(1000).apply { events += listOf(0L, 0L, 0L, System.currentTimeMillis()) }
        assertNull(PigeonMessageHandler(WorkRunner(store), 0).run())
        assertEquals(1, store.events.size)
        val seen = ArrayList<Any?>()
        PigeonMessageHandler(PlaybackSession(3), 6).invoke(object : PlayerListener {
            override fun onStateChanged(state: Int) { seen += state }
        })
        val event = PlayerEvent(1, null, 2)
        // The event reaches the sink as it is, and a null event arrives as null, so seen ends as
        // [3, event, null].
        PigeonMessageHandler(null as AnalyticsSink.EventInfo?, event).invoke(AnalyticsSink { seen += it })
        PigeonMessageHandler(null as AnalyticsSink.EventInfo?, null).invoke(AnalyticsSink { seen += it })
        assertEquals(listOf(3, event, null), seen)
        val adapter = g4_2()
        PigeonMessageHandler(adapter, 0).onCompletion(INITIALIZED_SUCCESS, null)
        assertEquals(INITIALIZED_SUCCESS, adapter.status)
        val latch = CountDownLatch(2)
        // then counts the latch down once even for a failed task and returns null, so the count
        // goes from 2 to 1.
        assertNull(PigeonMessageHandler(latch, 0).then(task(Exception())))
        assertEquals(1, latch.count)
    }

    @Test
    fun taskCompletions() {
        val entry = PendingQueue.Entry()
        // The failure does not settle the completion with an error, or the later success could not
        // make it successful.
        PigeonMessageHandler(entry, 11).onComplete(task(Exception()))
        PigeonMessageHandler(entry, 11).onComplete(task(null))
        assertTrue(entry.completion.task.isSuccessful)
        val failed = task(FirebaseAuthException("ERROR_X", "m"))
        for ((type, ok) in listOf(17 to "a@b.test", 0 to null)) {
            // poll() without a timeout works because the stub Task calls the listeners of a
            // finished task at once.
            PigeonMessageHandler(UserReply(ArrayList(), reply), type).onComplete(task(null))
            assertEquals(listOf(ok), replies.poll())
            PigeonMessageHandler(UserReply(ArrayList(), reply), type).onComplete(failed)
            assertEquals(listOf("ERROR_X", "m", null), replies.poll())
        }
    }
}
