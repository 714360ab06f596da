package app.firebase

import com.google.firebase.FirebaseApp

/** The app's [AppHostApi]: works on the named FirebaseApp (an unknown name throws). */
class FirebaseAppHost : AppHostApi {
    override fun setAutomaticDataCollectionEnabled(appName: String, enabled: Boolean) {
        // getInstance throws IllegalStateException for an unknown name; the handler replies that
        // as an error list.
        FirebaseApp.getInstance(appName).isDataCollectionDefaultEnabled = enabled
    }

    override fun setAutomaticResourceManagementEnabled(appName: String, enabled: Boolean) {
        FirebaseApp.getInstance(appName).isAutomaticResourceManagementEnabled = enabled
    }

    override fun delete(appName: String) {
        // Once deleted, getInstance with this name throws.
        FirebaseApp.getInstance(appName).delete()
    }
}
