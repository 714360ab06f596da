package app.pigeon

import app.channel.MessageChannel
import app.firebase.AppHostApi

/**
 * Serves one FirebaseAppHostApi channel by [kind]: 17 sets data collection, 21 sets resource
 * management (both from [appName, enabled]), 19 deletes the app ([appName]). Replies [null], or
 * the pigeon error list when the API throws.
 */
class CollectionToggleHandler(@JvmField val api: AppHostApi, @JvmField val kind: Int) : MessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: MessageChannel.Reply) {
        // A non-list message or a wrongly typed name throws here, before the try, and no reply is
        // sent.
        val args = message as List<*>
        val appName = args[0] as String
        val output = try {
            when (kind) {
                17 -> api.setAutomaticDataCollectionEnabled(appName, args[1] as Boolean)
                21 -> api.setAutomaticResourceManagementEnabled(appName, args[1] as Boolean)
                else -> api.delete(appName)
            }
            // A call that returns nothing replies [null], a one-element list.
            arrayListOf<Any?>(null)
        } catch (e: Throwable) {
            // Throwable is caught, so any failure inside the call still gets an error reply.
            PigeonErrors.wrapError(e)
        }
        reply.reply(output)
    }
}

typealias ResourceToggleHandler = CollectionToggleHandler

typealias DeleteAppHandler = CollectionToggleHandler
