/*
 * Groups unrelated callbacks under one class. Each ComponentSupplier instance carries a kind
 * number, and zza() switches on it to pick which flag reader to call. The other overrides either
 * delegate to a fixed factory or ignore their input. The companion holds one shared instance for
 * each kind from 14 to 21. It also has static helpers for coroutine plumbing, building an rtp Uri
 * source, reading the google_app_id string resource and looking up paired array values. kind is
 * the only field and is set once in the constructor. The coroutine helpers take a caller's
 * continuation and block and return either a result or COROUTINE_SUSPENDED.
 */
package app.support

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import com.google.android.gms.common.api.internal.q_2
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpx
import com.google.android.gms.internal.measurement.zzqj
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbkf
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zboe
import com.google.android.gms.internal.mlkit_vision_text_common.zzu
import com.google.android.gms.internal.mlkit_vision_text_common.zzvj
import java.math.RoundingMode
import java.util.Locale
import k1.C_2
import k1.G_2
import k1.H_2
import k1.k_2
import k1.o_2
import kotlin.math.min

/**
 * kind is fixed at construction and only zza() reads it, so every other override behaves the same
 * for all instances.
 */
open class ComponentSupplier(@JvmField val kind: Int) : zzu, G_2,
    E4.b_2, zbkf, q_2, ia.b_2, o_2,
    rb.a_2, w5.G_2, r6.d_2 {

    /**
     * Ignores all three arguments and fixes kind at 10, which zza() handles through its else
     * branch.
     */
    constructor(owner: aa.u_2<*>, state: aa.s0_2, node: aa.t0_2) : this(10)

    override fun create(container: r6.b_2): Any {
        // The container must be an r6.u_2, or the cast throws ClassCastException. The y7.g_2
        // dependency it provides is passed with the x7.b_2 class to u7.d_2.a_2.
        return u7.d_2.a_2(x7.b_2::class.java, (container as r6.u_2).c(y7.g_2::class.java))
    }

    override fun a(authority: String?): rb.b_2? {
        // The authority is ignored, and every call returns the same tb.b_2.a value.
        return tb.b_2.a
    }

    override fun b() {}

    override fun q(c: C_2?) {}

    override fun h(id: Int, type: Int): H_2? {
        // id and type are ignored, and a new k_2 is built on each call.
        return k_2()
    }

    // Returns the flag value selected by kind.
    override fun zza(): Any? {
        return when (kind) {
            // Kinds 14 through 20 each map to one reader. Any other kind, including 21 and the 10
            // set by the secondary constructor, falls to the else branch.
            14 -> zzpx.zza()

            15 -> zzpc.zzau()

            16 -> {
                zzpc.zzI()
            }

            17 -> {
                // This branch and the kind 18 branch narrow their reader's result with toInt
                // before returning it, unlike the neighbouring branches.
                zzpc.zzas().toInt()
            }

            18 -> {
                zzpc.zzu().toInt()
            }

            19 -> {
                zzpc.zzk()
            }

            20 -> {
                zzqj.zza()
            }

            else -> {
                zzqp.zzf()
            }
        }
    }

    override fun accept(p0: Any?, p1: Any?) {
        throw NullPointerException()
    }

    override fun zza(o: Any?): Any {
        // The argument is cast to zzvj. A null argument fails the !! check with
        // NullPointerException before B7.a_2.c_2 is reached.
        return B7.a_2.c_2((o as zzvj?)!!)
    }

    override fun zba(o: Any?): Any {
        // Same pattern for zboe: a null argument throws, and otherwise the result is whatever its
        // zba() returns.
        return (o as zboe?)!!.zba()
    }

    companion object {
        /**
         * One shared instance per kind from 14 to 21. PROVIDER_21 reaches zza()'s else branch
         * because 21 has no case of its own.
         */
        @JvmField
        val PROVIDER_14 = ComponentSupplier(14)
        @JvmField
        val PROVIDER_15 = ComponentSupplier(15)
        @JvmField
        val PROVIDER_16 = ComponentSupplier(16)
        @JvmField
        val PROVIDER_17 = ComponentSupplier(17)
        @JvmField
        val PROVIDER_18 = ComponentSupplier(18)
        @JvmField
        val PROVIDER_19 = ComponentSupplier(19)
        @JvmField
        val PROVIDER_20 = ComponentSupplier(20)
        @JvmField
        val PROVIDER_21 = ComponentSupplier(21)

        @JvmStatic
        fun createContinuation(
            receiver: I9.d_2<Any?>,
            completion: I9.d_2<Any?>,
            block: R9.p_2<Any?, Any?, Any?>
        ): I9.d_2<Any?> {
            // A block that is a K9.a_2 builds its own continuation. Any other block gets a
            // wrapper: J9.b_2 when the completion's context is the I9.h_2.a object, and J9.c_2
            // otherwise, which also keeps that context.
            return if (block is K9.a_2) block.create(receiver, completion) else {
                val context = completion.context
                if (context === I9.h_2.a) J9.b_2(
                    completion,
                    receiver,
                    block
                ) else J9.c_2(
                    completion, context, block, receiver
                )
            }
        }

        @JvmStatic
        fun createSource(i: Int): m4.l_2 {
            return m4.l_2(
                Uri.parse(
                    String.format(
                        Locale.US, "rtp://0.0.0.0:%d", i
                    )
                )
            )
        }

        @JvmStatic
        fun unwrapIntercepted(continuation: I9.d_2<Any?>): I9.d_2<Any?> {
            // Falls back to the given continuation when it is not a K9.c_2 or when its
            // intercepted() returns null.
            var result: I9.d_2<Any?> = continuation
            (continuation as? K9.c_2)?.intercepted()?.let {
                result = it
            }
            return result
        }

        @JvmStatic
        fun dataStoreOf(
            name: String,
            produceMigrations: R9.l_2<Any?, Any?> = o0.a_2.a
        ): o0.b_2 {
            // Each call creates a new aa.C0_2 job and combines it with the ha.b_2.c dispatcher
            // into the scope, so stores from separate calls never share a job.
            val dispatcher = ha.b_2.c
            val job = aa.C0_2()
            val scope =
                aa.G_2.a(I9.f_2.a_2.a_3.c(dispatcher, job))
            return o0.b_2(
                name,
                produceMigrations,
                scope
            )
        }

        // Runs the block without dispatching and returns its result, or COROUTINE_SUSPENDED.
        @JvmStatic
        fun runSafely(
            coroutine: fa.r_2<*>,
            receiver: fa.r_2<*>,
            block: R9.p_2<Any?, Any?, Any?>
        ): Any? {
            // A throw from the block is caught and wrapped in aa.w_2, so it goes through
            // coroutine.N like a normal result instead of escaping here.
            val result: Any? =
                try {
                    block.invoke(receiver, coroutine)
                } catch (t: Throwable) {
                    aa.w_2(false, t)
                }
            // A suspended block has not produced a value yet, so coroutine.N is skipped.
            if (result === J9.a_2.COROUTINE_SUSPENDED) {
                return J9.a_2.COROUTINE_SUSPENDED
            }
            val state: Any? = coroutine.N(result)
            // If N returns aa.u0_2.b, this is reported as suspension. An aa.w_2 state rethrows its
            // stored throwable a. Any other state is passed through aa.u0_2.a before being
            // returned.
            return if (state === aa.u0_2.b) {
                J9.a_2.COROUTINE_SUSPENDED
            } else {
                if (state is aa.w_2) {
                    throw state.a
                }
                aa.u0_2.a(state)
            }
        }

        @JvmStatic
        fun scaleTime(i: Int, l: Long, l2: Long, l3: Long): Long {
            // Passes the difference l2 - l3, the constant 1000000 and i to I0.J_2.U with
            // RoundingMode.DOWN, then adds that result to the base l.
            return l + I0.J_2.U(
                l2 - l3,
                1000000L,
                i.toLong(),
                RoundingMode.DOWN
            )
        }

        @JvmStatic
        fun withCoroutineContext(
            context: I9.f_2,
            receiver: Any?,
            contextState: Any?,
            block: R9.p_2<Any?, Any?, Any?>,
            completion: I9.d_2<Any?>
        ): Any? {
            // The value returned by fa.y_2.c is handed back to fa.y_2.a in the finally block, so
            // it is restored whether the block returns, suspends or throws.
            val oldCompletion = fa.y_2.c(context, contextState)
            return try {
                val continuation =
                    ea.r_2<Any?>(completion, context)
                // Blocks that are not K9.a_2 get their continuation wrapped again by
                // callWithContext. A K9.a_2 block is invoked directly with the ea.r_2
                // continuation.
                if (block !is K9.a_2) {
                    callWithContext(block, receiver, continuation)
                } else {
                    block.invoke(receiver, continuation)
                }
            } finally {
                fa.y_2.a(context, oldCompletion)
            }
        }

        @JvmStatic
        fun callWithContext(block: R9.p_2<Any?, Any?, Any?>, receiver: Any?, completion: I9.d_2<Any?>): Any? {
            val context = completion.context
            // Picks J9.d_2 when the completion's context is the I9.h_2.a object. For any other
            // context it picks J9.e_2, which also receives the context.
            val continuation: K9.a_2 = if (context === I9.h_2.a) {
                J9.d_2(completion)
            } else {
                J9.e_2(completion, context)
            }
            return block.invoke(receiver, continuation)
        }

        @JvmStatic
        fun getGoogleAppId(
            context: Context?,
            packageName: String?
        ): String? {
            com.google.android.gms.common.internal.p_2.h(context)
            var identifier: Int
            // A null context fails here with NullPointerException from !!.
            val resources = context!!.resources
            // The resource is looked up in packageName, or in the package given by
            // w5.D0_2.a(context) when packageName is null or empty.
            identifier = resources.getIdentifier(
                "google_app_id",
                "string",
                if (TextUtils.isEmpty(packageName)) w5.D0_2.a(
                    context
                ) else packageName
            )
            // getIdentifier returns 0 when no such resource exists, so null is returned without
            // calling getString. A NotFoundException from getString also becomes null.
            return if (identifier == 0) {
                null
            } else try {
                resources.getString(identifier)
            } catch (e: Resources.NotFoundException) {
                null
            }
        }

        @JvmStatic
        fun findMatchingValue(
            s: String?,
            strings: Array<String?>,
            strings2: Array<String?>
        ): String? {
            // Only indexes present in both arrays are scanned, so extra entries in the longer
            // array are never matched or returned.
            val minLength = min(strings.size, strings2.size)
            for (i in 0 until minLength) {
                val str = strings[i]
                // null matches only null, and with duplicate keys the first match wins. Example: s
                // = "b", strings = [a, b, b], strings2 = [x, y, z] returns y. A miss returns null.
                if (s == null && str == null || s != null && s == str) {
                    return strings2[i]
                }
            }
            return null
        }
    }
}
