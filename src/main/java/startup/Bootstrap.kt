package startup

import android.app.Application
import app.bridge.MessageAdapter
import app.bridge.TypedDispatcher
import app.firebase.FirebaseAppHost
import auth.TotpHostApi
import messaging.BinaryMessenger

/** The start: sets up, for the app, the engine messenger that the Dart side sends on. */
object Bootstrap {
    @JvmStatic
    lateinit var app: Application
        /**
         * Reading app before init throws UninitializedPropertyAccessException.
         */
        private set

    @JvmStatic
    lateinit var messenger: BinaryMessenger
        private set

    @JvmStatic
    fun init(app: Application) {
        // app is set first, so it is ready before any handler is registered.
        this.app = app
        // A new messenger on every call; both handlers are on it before init returns.
        messenger = BinaryMessenger()
        TypedDispatcher.setUpFirebaseAppHandlers(messenger, FirebaseAppHost())
        MessageAdapter.setUpTotpHostApi(messenger, TotpHostApi())
    }
}
