// Stand-in for Firebase core's app registry: named apps (the default one made at start) with their data-collection and resource-management flags.
package com.google.firebase

class FirebaseApp private constructor(val name: String) {
    var isDataCollectionDefaultEnabled = false
    var isAutomaticResourceManagementEnabled = false

    fun delete() {
        synchronized(apps) { apps.remove(name) }
    }

    companion object {
        const val DEFAULT_APP_NAME = "[DEFAULT]"
        private val apps = hashMapOf(DEFAULT_APP_NAME to FirebaseApp(DEFAULT_APP_NAME))

        /**
         * An existing name gives back that app here; Firebase's initializeApp throws instead.
         */
        @JvmStatic
        fun initializeApp(name: String): FirebaseApp = synchronized(apps) { apps.getOrPut(name) { FirebaseApp(name) } }

        @JvmStatic
        fun getInstance(name: String): FirebaseApp =
            synchronized(apps) { apps[name] } ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
    }
}
