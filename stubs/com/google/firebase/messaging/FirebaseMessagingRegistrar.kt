// Stand-in for Firebase Messaging's component registrar: it builds the messaging component from its container.
package com.google.firebase.messaging

import component.QualifiedKey
import component.RestrictedContainer

class FirebaseMessaging(val transport: Any?)

object FirebaseMessagingRegistrar {
    @JvmStatic
    fun create(transportKey: QualifiedKey?, container: RestrictedContainer): Any? = FirebaseMessaging(container.get(transportKey))
}
