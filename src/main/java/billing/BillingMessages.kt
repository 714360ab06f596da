package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

/** The billing plugin's pigeon messages. */
object BillingMessages {
    class ResultMessage {
        /**
         * Both fields stay null until they are filled from a BillingResult.
         */
        var responseCode: Long? = null
        var debugMessage: String? = null
    }

    @JvmStatic
    fun wrapError(exception: Throwable): ArrayList<Any?> = app.pigeon.PigeonErrors.wrapError(exception)
}

object BillingConverters {
    private const val ERROR = 6
    /**
     * A code outside this set, for example 9, is replied as 6 (ERROR).
     */
    private val KNOWN = setOf(-3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 12)

    /** Play Billing's response code as the message's code; a code it does not define is ERROR. */
    @JvmStatic
    fun toResponseCode(result: BillingResult): Long = (if (result.responseCode in KNOWN) result.responseCode else ERROR).toLong()
}

/** Delivers a billing result to the Dart side. */
fun interface BillingResultCallback {
    fun success(result: BillingMessages.ResultMessage)
}

/** Owns the billing client's connection until it is released. */
class ResourceHolder(@JvmField var resource: BillingClient?)
