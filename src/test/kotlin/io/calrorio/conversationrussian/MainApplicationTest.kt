/*
 * Checks under Robolectric that MainApplication registers itself as Bootstrap.app and that
 * Bootstrap.messenger delivers messages: a registered channel gets the message and replies, an
 * unknown one replies null, and the Firebase core call enables data collection.
 */
package io.calrorio.conversationrussian

import com.google.firebase.FirebaseApp
import startup.Bootstrap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun startsAndDeliversMessages() {
        // Robolectric builds the application class named in the manifest, so this cast fails if
        // another class is configured.
        val app = RuntimeEnvironment.getApplication() as MainApplication
        assertSame(app, Bootstrap.app)
        assertSame(app.packageName, app.baseContext.packageName)
        println("started ${app.javaClass.name}; channels set up: ${Bootstrap.messenger.channels.sorted()}")
        val got = ArrayList<Any?>()
        val replies = ArrayList<Any?>()
        Bootstrap.messenger.setMessageHandler("ping") { message, reply -> got.add(message); reply("pong") }
        Bootstrap.messenger.send("ping", "hi") { replies.add(it) }
        // No handler is set for none, yet its callback still runs, with null.
        Bootstrap.messenger.send("none", "x") { replies.add(it) }
        assertEquals(listOf("hi"), got)
        assertEquals(listOf("pong", null), replies)
        // The Dart side's part: turn on data collection for the default app over the Firebase core host API.
        Bootstrap.messenger.send(
            "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseAppHostApi.setAutomaticDataCollectionEnabled",
            listOf("[DEFAULT]", true)
        ) { replies.add(it) }
        val enabled = FirebaseApp.getInstance("[DEFAULT]").isDataCollectionDefaultEnabled
        println("setAutomaticDataCollectionEnabled reply ${replies[2]}; [DEFAULT] data collection $enabled")
        // replies[2] is the third reply, after pong and null; the void host call replies [null].
        assertEquals(listOf(null), replies[2])
        assertEquals(true, enabled)
    }
}
