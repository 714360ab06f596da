/*
 * Groups another set of callbacks under one class. The kind number chosen at construction decides
 * which flag reader zza() calls and which object create() builds from a component container. The
 * remaining overrides ignore kind. The companion holds shared instances for kinds 16 to 22. Its
 * static helpers send a result or its error to a message handler, build an rtp data source, copy
 * an input hint from an ancestor view, and turn points or a rotated box into geometry. kind is the
 * only field and never changes after construction.
 */
package app.support

import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import com.google.android.gms.common.api.internal.q_2
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpo
import com.google.android.gms.internal.measurement.zzpu
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbkf
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zboi
import com.google.android.gms.internal.mlkit_vision_text_common.zzf
import com.google.android.gms.internal.mlkit_vision_text_common.zzu
import com.google.android.gms.internal.mlkit_vision_text_common.zzuz
import w5.G_2
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class FlagSupplier(@JvmField val kind: Int) : zzu, zbkf, K4.b_2,
    q_2, ia.a_2, r6.d_2, G_2 {

    /**
     * Ignores both arguments and fixes kind at 11, which takes the else branch in both create()
     * and zza().
     */
    constructor(owner: aa.r0_2, node: aa.r0_2.g) : this(11)

    override fun create(container: r6.b_2): Any {
        return when (kind) {
            // Only kind 14 builds a u7.d_2.a_2 from t7.d_2. Every other kind, including all shared
            // instances below, builds a y7.g_2 from the container's y7.u_2 and y7.q_2 entries. The
            // container must be an r6.u_2 in both cases.
            14 -> u7.d_2.a_2(u7.a_2::class.java, (container as r6.u_2).c(t7.d_2::class.java))
            else -> {
                val componentContainer = container as r6.u_2
                y7.g_2(
                    componentContainer.a(y7.u_2::class.java),
                    componentContainer.a(
                        y7.q_2::class.java
                    )
                )
            }
        }
    }

    override fun getAmount(): Int {
        return 1
    }

    override fun getType(): String {
        return ""
    }

    override fun zza(o: Any?): Any? {
        // An argument that is not a zzuz, null included, fails the cast and throws before
        // B7.a_2.e_2 is called.
        return B7.a_2.e_2(o as zzuz)
    }

    override fun zba(o: Any?): Any? {
        return (o as zboi).zbc()
    }

    // Returns the flag value selected by kind.
    override fun zza(): Any? {
        return when (kind) {
            // Kinds 16 to 21 each have a reader, and kind 19 narrows its result with toInt. Kinds
            // 22, 11 and any other kind fall to zzqp.zzc().
            16 -> {
                zzpo.zzb()
            }

            17 -> {
                zzpc.zzQ()
            }

            18 -> {
                zzpc.zzat()
            }

            19 -> {
                zzpc.zzs().toInt()
            }

            20 -> {
                zzpc.zzaw()
            }

            21 -> {
                zzpu.zzd()
            }

            else -> {
                zzqp.zzc()
            }
        }
    }

    override fun accept(p0: Any?, p1: Any?) {
        throw NullPointerException()
    }

    companion object {
        /**
         * Kinds 16 to 22 are shared. PROVIDER_22 relies on zza()'s else branch.
         */
        @JvmField
        val PROVIDER_16 = FlagSupplier(16)
        @JvmField
        val PROVIDER_17 = FlagSupplier(17)
        @JvmField
        val PROVIDER_18 = FlagSupplier(18)
        @JvmField
        val PROVIDER_19 = FlagSupplier(19)
        @JvmField
        val PROVIDER_20 = FlagSupplier(20)
        @JvmField
        val PROVIDER_21 = FlagSupplier(21)
        @JvmField
        val PROVIDER_22 = FlagSupplier(22)

        @JvmStatic
        fun createCompletable(): aa.u_2<Any?> {
            // G(null) is called once on the new aa.u_2 before it is returned, so each caller gets
            // a fresh instance on which that call has already happened.
            val completable = aa.u_2<Any?>(true)
            completable.G(null)
            return completable
        }

        @JvmStatic
        fun completeCallback(callback: messages.Callback, result: messages.Result) {
            // When G9.g_2.a yields a throwable for result, the handler gets the three-element
            // detail list from toDetailList. Otherwise it gets a one-element list holding result
            // itself. handler.g is called exactly once either way.
            val throwable: Throwable? = G9.g_2.a(result)
            val handler = callback.handler
            if (throwable != null) {
                handler.g(ValueSupplier.toDetailList(throwable))
            } else {
                handler.g(ValueSupplier.singletonList2(result))
            }
        }

        @JvmStatic
        fun completeResult(holder: messages.Holder, response: messages.Response) {
            // Same flow as completeCallback, but for a Holder and a Response: a failure becomes a
            // detail list, and a success becomes a singleton list of response.
            val throwable: Throwable? = G9.g_2.a(response)
            val handler = holder.handler
            if (throwable != null) {
                handler.g(ValueSupplier.toDetailList(throwable))
            } else {
                handler.g(ValueSupplier.singletonList2(response))
            }
        }

        @JvmStatic
        fun setValueOrThrow(receiver: pa.b_2, target: ra.p_2, value: Any): la.a_2 {
            target.e.E(null, value)
            throw NullPointerException()
        }

        @JvmStatic
        fun buildRtpSource(i: Int): K0.i_2 {
            // Locale.US keeps the port digits ASCII. All other constructor arguments are fixed, so
            // sources built here differ only in their port.
            return K0.i_2(
                Uri.parse(
                    String.format(
                        Locale.US, "rtp://0.0.0.0:%d", i
                    )
                ),
                1,
                null,
                Collections.emptyMap<String, String>(),
                0L,
                -1L,
                null,
                0
            )
        }

        @JvmStatic
        fun atLeastOne(i: Int): Boolean {
            return i >= 1
        }

        @JvmStatic
        fun atLeastTwo(i: Int): Boolean {
            return i >= 2
        }

        @JvmStatic
        fun setHintFromParent(inputConnection: InputConnection?, editorInfo: EditorInfo, view: TextView) {
            // An existing hintText is never replaced, and nothing is set when no input connection
            // was created.
            if (inputConnection == null || editorInfo.hintText != null) {
                return
            }
            var parent = view.parent
            // Walks up the parents until one is not a View, such as the window root. The nearest
            // q.Q_2 ancestor supplies the hint and ends the search. Without such an ancestor the
            // hint stays null.
            while (parent is View) {
                val parentView = parent as View
                if (parentView is q.Q_2) {
                    editorInfo.hintText = (parentView as q.Q_2).a()
                    return
                }
                parent = parentView.parent
            }
        }

        @JvmStatic
        fun boundingRect(list: List<Point>): Rect {
            // The extremes start at the opposite Int limits so the first point replaces them. An
            // empty list leaves them unchanged and gives Rect(Int.MAX_VALUE, Int.MAX_VALUE,
            // Int.MIN_VALUE, Int.MIN_VALUE).
            var minX = Int.MAX_VALUE
            var maxX = Int.MIN_VALUE
            var minY = Int.MAX_VALUE
            var maxY = Int.MIN_VALUE
            for (point in list) {
                minX = min(minX, point.x)
                maxX = max(maxX, point.x)
                minY = min(minY, point.y)
                maxY = max(maxY, point.y)
            }
            // Example: points (1, 5) and (4, 2) give Rect(1, 2, 4, 5). The maximum coordinates are
            // used unchanged as right and bottom.
            return Rect(minX, minY, maxX, maxY)
        }

        // Corners of the rotated box, starting at its origin.
        @JvmStatic
        fun computeCornerPoints(box: zzf): List<Point?> {
            val array = arrayOfNulls<Point>(4)
            var index = 0
            while (index < 4) {
                array[index] = Point()
                ++index
            }
            // box.zze is an angle in degrees converted to radians, and n and n2 are its sine and
            // cosine.
            val n = sin(Math.toRadians(box.zze.toDouble()))
            val n2 = cos(Math.toRadians(box.zze.toDouble()))
            array[0]!!.set(box.zza, box.zzb)
            // Corner 1 lies zzc along the rotated x direction (cos, sin) from the origin (zza,
            // zzb). Corner 2 lies zzd further along the perpendicular (-sin, cos). Each coordinate
            // is truncated toward zero by toInt.
            array[1]!!.x =
                (box.zza.toDouble() + box.zzc * n2).toInt()
            array[1]!!.y =
                (box.zzb.toDouble() + box.zzc * n).toInt()
            array[2]!!.x =
                (array[1]!!.x.toDouble() - box.zzd * n).toInt()
            array[2]!!.y =
                (array[1]!!.y.toDouble() + box.zzd * n2).toInt()
            // Corner 3 = corner 0 + corner 2 - corner 1 closes the parallelogram from the already
            // truncated ints. Example: angle 0, origin (10, 20), zzc 30 and zzd 5 give (10, 20),
            // (40, 20), (40, 25), (10, 25).
            array[3]!!.x = array[0]!!.x + array[2]!!.x - array[1]!!.x
            array[3]!!.y = array[0]!!.y + array[2]!!.y - array[1]!!.y
            // Arrays.asList gives a fixed-size list backed by the array, so add or remove on it
            // throws UnsupportedOperationException.
            return Arrays.asList(*array)
        }
    }
}
