package io.calrorio.conversationrussian

import n3.Bootstrap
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
        val app = RuntimeEnvironment.getApplication() as MainApplication
        assertSame(app, Bootstrap.app)
        assertSame(app.packageName, app.baseContext.packageName)
        println("started ${app.javaClass.name}; messenger ${Bootstrap.messenger}")
        val got = ArrayList<Any?>()
        val replies = ArrayList<Any?>()
        Bootstrap.messenger.setMessageHandler("ping") { message, reply -> got.add(message); reply("pong") }
        Bootstrap.messenger.send("ping", "hi") { replies.add(it) }
        Bootstrap.messenger.send("none", "x") { replies.add(it) }
        assertEquals(listOf("hi"), got)
        assertEquals(listOf("pong", null), replies)
    }
}
