package app.firebase

/** The Firebase core host API that the Dart side calls; a call that fails throws. */
interface AppHostApi {
    /**
     * Each call names the app by its FirebaseApp name.
     */
    fun setAutomaticDataCollectionEnabled(appName: String, enabled: Boolean)

    fun setAutomaticResourceManagementEnabled(appName: String, enabled: Boolean)

    fun delete(appName: String)
}
