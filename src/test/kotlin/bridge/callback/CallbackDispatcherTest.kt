/*
 * Tests CallbackDispatcher under Robolectric. It pairs a target object with an integer type and
 * either handles a channel message, replying through MessageChannel.Reply, or acts as a listener,
 * mapper, writer or callback for that target. Most tests go through send, which runs one handle
 * call and returns every reply it produced. A success reply is a one-element list, and an error
 * reply is a list whose first element is the error code. Several tests also add to the shared got
 * list directly, so each reads it right after the call that fills it.
 */
package bridge.callback

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.net.http.SslCertificate
import android.view.WindowManager
import android.webkit.WebView
import auth.AuthApi
import auth.AuthPigeon
import auth.AuthUserReply
import authmodel.ActionCodeOutcome
import authmodel.EmailActionInfo
import billing.BillingMessages
import billing.BillingResultCallback
import billing.ResourceHolder
import broadcast.BroadcastBridge
import cachebridge.CacheBridge
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.applovin.impl.b7_2
import com.applovin.impl.v4_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseUser
import extractor.StreamMetadata
import functions.ResultCallback
import mediautil.EventFlags
import messages.EnabledMessage
import messaging.MessageChannel
import org.apache.tika.sax.SafeContentHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xml.sax.helpers.DefaultHandler
import playback.PlaybackListener
import playbackstate.PlaybackSnapshot
import player.PlayerImpl
import player.PlayerListener
import preferences.PreferencesBridge
import preferences.SharedPrefsApi
import preferences.SharedPrefsOptions
import results.ListenerHolder
import results.UnitValue
import sparse.SparseHolder
import taskbridge.TaskCallbacks
import valuebridge.ChannelHandler
import wakelock.ActivityHolder
import wakelock.ScreenLockApi

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val got = ArrayList<Any?>()
    /**
     * ok is a single success reply that carries no value.
     */
    private val ok = listOf(listOf(null))

    /**
     * Only replies made before handle returns are captured.
     */
    private fun send(target: Any, type: Int, args: Any? = null): List<Any?> {
        got.clear()
        CallbackDispatcher(target, type).handle(args, MessageChannel.Reply { got.add(it) })
        return got.toList()
    }

    /**
     * An error reply carries its code at index 0.
     */
    private fun errorCode(replies: List<Any?>) = (replies.single() as List<*>)[0]

    @Test
    fun webViewInstances() {
        val manager = Releasable()
        // Type 4 creates a platform view and stores it under id 7.
        assertEquals(ok, send(WebViewBridge(BridgeRegistrar(manager), app), 4, listOf(7L)))
        val view = manager.getInstance(7L) as WebViewBridge.PlatformView
        manager.addInstance(8L, "text")
        // Type 0 removes the instance with the given id; the WebView is destroyed, while the plain
        // string is just dropped.
        assertEquals(ok, send(manager, 0, listOf(7L)))
        assertEquals(ok, send(manager, 0, listOf(8L)))
        assertTrue(shadowOf(view).wasDestroyCalled() && manager.instances.isEmpty())
        manager.release()
        // After release, removal replies with an IllegalStateException code.
        assertEquals("IllegalStateException", errorCode(send(manager, 0, listOf(7L))))
    }

    @Test
    fun webViewSettings() {
        val issuer = SslCertificate("CN=x, O=Acme, C=US", "CN=ca", "", "").issuedTo
        // Type 1 replies with the organisation part of the issued-to name, or an empty string when
        // there is none.
        assertEquals(listOf(listOf("Acme")), send(Any(), 1, listOf(issuer)))
        assertEquals(listOf(listOf("")), send(Any(), 1, listOf(SslCertificate("CN=x", "CN=ca", "", "").issuedTo)))
        val client = ChromeClientBridge.ClientImpl()
        assertEquals(ok, send(Any(), 2, listOf(client, true)))
        // A null flag throws out of handle without any reply; the client keeps true from the call
        // before.
        assertThrows(NullPointerException::class.java) { send(Any(), 2, listOf(client, null)) }
        assertTrue(got.isEmpty() && client.onShowFileChooser(null, null, null))
        val settings = WebView(app).settings
        // The flag is flipped so the assertion sees a change whatever the default is.
        val zoom = !settings.displayZoomControls
        assertEquals(ok, send(Any(), 3, listOf(settings, zoom)))
        assertEquals(zoom, settings.displayZoomControls)
    }

    @Test
    fun wakelockStatus() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val api = ScreenLockApi(ActivityHolder(activity))
        // Type 8 reports whether FLAG_KEEP_SCREEN_ON is set on the window.
        val enabled = { ((send(api, 8).single() as List<*>)[0] as EnabledMessage).enabled }
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        assertTrue(enabled())
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        assertTrue(!enabled())
        // With no activity the reply is NoActivityException; with no holder at all it is
        // NullPointerException.
        api.activityRef!!.activity = null
        assertEquals("NoActivityException", errorCode(send(api, 8)))
        assertEquals("NullPointerException", errorCode(send(ScreenLockApi(), 8)))
    }

    @Test
    fun checkActionCode() {
        val backend = AuthApi.getAuth(null).backend
        val app = AuthPigeon.AppRef("[DEFAULT]")
        // Ops 0, 1, 2, 4, 5 and 6 become operations 2 through 7. Only ops 2 and 5 keep the
        // previous email, and both emails are null for 4 and 6.
        val expected = mapOf(0 to "2 n@x null", 1 to "3 n@x null", 2 to "4 n@x o@x", 4 to "5 null null", 5 to "6 n@x o@x", 6 to "7 null null")
        for ((op, want) in expected) {
            backend.issue("c$op", ActionCodeOutcome(op, EmailActionInfo("n@x", "o@x")))
            val info = (send(Any(), 12, arrayListOf(app, "c$op")).single() as List<*>).single() as AuthPigeon.ActionCodeInfoMessage
            assertEquals(want, "${info.operation} ${info.data!!.email} ${info.data!!.previousEmail}")
        }
        assertEquals(listOf(listOf("ERROR_INVALID_ACTION_CODE", "The action code is invalid.", null)), send(Any(), 12, arrayListOf(app, "nope")))
        // An empty code throws before any reply.
        assertThrows(IllegalArgumentException::class.java) { send(Any(), 12, arrayListOf(app, "")) }
        assertTrue(got.isEmpty())
    }

    @Test
    fun credentialResult() {
        val auth = AuthApi.getAuth(null)
        val credential = AuthCredential("password", "s")
        val user = FirebaseUser("u1", auth.app, credential)
        for (c in listOf(credential, AuthCredential("password", "bad"))) {
            // Type 11 serves as the completion listener for reauthenticate; both tasks finish
            // before the assertion.
            auth.reauthenticate(user, c).addOnCompleteListener(CallbackDispatcher(AuthUserReply(ArrayList(), MessageChannel.Reply { got.add(it) }), 11))
        }
        // Success replies with the user's uid and providerId, and a mismatched credential gets an
        // error triple.
        assertEquals(listOf(listOf(mapOf("uid" to "u1", "providerId" to "password")),
            listOf("ERROR_INVALID_CREDENTIAL", "The credential does not match the user.", null)), got)
    }

    @Test
    fun hostApiCalls() {
        // Type 18 replies with the handler's result, or with its exception class as the code.
        assertEquals(listOf(listOf(42)), send(ChannelHandler { 42 }, 18))
        assertEquals("IllegalStateException", errorCode(send(ChannelHandler { error("gone") }, 18)))
        val client = BillingClient()
        val holder = ResourceHolder(client)
        // Type 19 ends the client's connection and clears the resource; running it again on the
        // empty holder still succeeds.
        assertEquals(ok, send(holder, 19))
        assertTrue(!client.isReady && holder.resource == null)
        assertEquals(ok, send(holder, 19))
        // Type 21 replies with the cache directory path, and a context with no base gives a
        // NullPointerException code.
        assertEquals(listOf(listOf(app.cacheDir.path)), send(CacheBridge(app), 21))
        assertEquals("NullPointerException", errorCode(send(CacheBridge(ContextWrapper(null)), 21)))
        // Type 24 sends one broadcast with action "close" and no package.
        assertEquals(ok, send(BroadcastBridge(app), 24))
        val intent = shadowOf(app).broadcastIntents.single()
        assertEquals("close action null", "${intent.action} ${intent.`package`}")
        assertEquals("NullPointerException", errorCode(send(BroadcastBridge(ContextWrapper(null)), 24)))
    }

    @Test
    fun preferences() {
        // Uses the app's default preferences file, which SharedPrefsApi reads as well.
        val bridge = PreferencesBridge(app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE))
        val read = listOf("flutter.k", SharedPrefsOptions())
        // Type 22 stores the value and replies true; a null value removes it, so the next read
        // replies [null].
        assertEquals(listOf(listOf(true)), send(bridge, 22, arrayListOf("flutter.k", "v")))
        assertEquals(listOf(listOf("v")), send(SharedPrefsApi(app), 23, read))
        assertEquals(listOf(listOf(true)), send(bridge, 22, arrayListOf("flutter.k", null)))
        assertEquals(ok, send(SharedPrefsApi(app), 23, read))
        assertEquals("NullPointerException", errorCode(send(SharedPrefsApi(ContextWrapper(null)), 23, read)))
    }

    @Test
    fun disposeSparseHolder() {
        val holder = SparseHolder()
        // Keys are added out of order.
        holder.items.put(9, SparseHolder.Entry { got.add("b") })
        holder.items.put(3, SparseHolder.Entry { got.add("a") })
        // Type 25 disposes entries in ascending key order, so "a" comes before "b", then replies
        // and empties the holder.
        assertEquals(listOf("a", "b", listOf(null)), send(holder, 25).also { assertEquals(0, holder.items.size()) })
        holder.items.put(3, SparseHolder.Entry { error("stuck") })
        holder.items.put(9, SparseHolder.Entry { got.add("b") })
        // When the entry under 3 throws, the only reply is the error, the entry under 9 never
        // runs, and both entries stay.
        assertEquals("IllegalStateException", errorCode(send(holder, 25)))
        assertEquals(2, holder.items.size())
    }

    @Test
    fun libraryCallbacks() {
        val mapper = CallbackDispatcher(StreamMetadata(44100, 1_000_000), 0)
        // 500_000 maps to 22050, which equals 500_000 × 44100 / 1_000_000. Large times are capped
        // at 999_999, and negative times at 0.
        assertEquals(listOf(22050L, 999_999L, 0L), listOf(500_000L, 60_000_000L, -100_000L).map(mapper::map))
        val results = ArrayList<ListenerHolder>()
        val reply = CallbackDispatcher(ResultCallback { results.add(it) }, 0)
        listOf(listOf(), listOf(null), listOf("E1", "bad", null), null).forEach(reply::reply)
        assertEquals(listOf(UnitValue.INSTANCE, UnitValue.INSTANCE), results.take(2).map { it.value })
        val errors = results.drop(2).map { (it.exceptionOrNull() as BridgeError).let { e -> "${e.code} ${e.message} ${e.details}" } }
        assertEquals("E1 bad null", errors[0])
        // The connection error for a null reply names the onReceivedLoginRequest channel.
        assertTrue(errors[1].startsWith("channel-error Unable") && errors[1].endsWith("WebViewClient.onReceivedLoginRequest'. "))
        val owner = b7_2()
        val ad = v4_2()
        assertEquals(b7_2.n1(owner, ad), CallbackDispatcher(owner, 0).apply(ad))
        // Any argument other than the expected ad type fails the cast.
        assertThrows(ClassCastException::class.java) { CallbackDispatcher(owner, 0).apply("ad") }
        val text = StringBuilder()
        val out = CallbackDispatcher(SafeContentHandler(object : DefaultHandler() {
            override fun characters(ch: CharArray, start: Int, length: Int) { text.append(ch, start, length).append('|') }
        }), 0)
        // write forwards exactly the given range; the zero-length write still reaches characters
        // and adds the second "|".
        out.write("abcdef".toCharArray(), 2, 3)
        out.write("abc".toCharArray(), 0, 0)
        assertEquals("cde||", text.toString())
        val billing = ArrayList<BillingMessages.ResultMessage>()
        // The ResultMessage's debug text comes out empty even though the BillingResult holds
        // "dbg".
        CallbackDispatcher(BillingResultCallback { billing.add(it) }, 0).onBillingResult(BillingResult(0, "dbg"))
        assertEquals("0 ", billing.single().let { "${it.responseCode} ${it.debugMessage}" })
    }

    @Test
    fun playerEventsAndTasks() {
        val player = PlayerImpl()
        val events = CallbackDispatcher(PlayerImpl.ComponentListener(player), 0)
        val listener = object : PlayerListener { override fun onStateChanged(state: Int) { got.add(state) } }
        player.currentState = 3
        // onEvent reports the player's state at call time, so 3 and then 4 are recorded, while
        // onIterationFinished adds nothing.
        events.onEvent(listener)
        player.currentState = 4
        events.onEvent(listener)
        events.onIterationFinished(listener, EventFlags())
        CallbackDispatcher(PlaybackSnapshot(5), 0).invoke(PlaybackListener { got.add(it) })
        assertThrows(ClassCastException::class.java) { CallbackDispatcher(PlaybackSnapshot(6), 0).invoke("x") }
        val handler = object : TaskCallbacks.ResultHandler {
            override fun success(result: Any?) { got.add(result) }
            override fun error(exception: Exception?) { got.add(exception!!.message) }
        }
        // Each task's result goes to success and each exception's message goes to error; both
        // sources complete synchronously.
        val sources = List(2) { TaskCompletionSource<Any?>().also { it.task.addOnCompleteListener(CallbackDispatcher(handler, 0)) } }
        sources[0].setResult("ok")
        sources[1].setException(Exception("boom"))
        assertEquals(listOf(3, 4, 5, "ok", "boom"), got)
    }
}
