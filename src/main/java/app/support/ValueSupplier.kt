/*
 * Pairs a kind-selected flag reader and a component factory with companion helpers. The helpers
 * turn a throwable into the three-element error list that message handlers receive and adapt an
 * aa.N_2 to an x.d_2 future. They also check a runtime permission together with its app op,
 * assemble a task runner from a registry and cache a Dynamite module lookup. The rest interleave
 * strings, tag a view with its lifecycle owner and wrap image bytes into a frame. kind is fixed at
 * construction and only zza() reads it. The helpers keep no state of their own beyond the
 * AtomicReference a caller passes to isDynamiteAvailable.
 */
package app.support

import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.os.Process
import android.util.Log
import android.view.View
import com.google.android.gms.dynamite.DynamiteModule
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzpi
import com.google.android.gms.internal.measurement.zzqm
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.gms.internal.measurement.zzre
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbcr
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.zbnx
import com.google.android.gms.internal.mlkit_vision_text_common.zzun
import messages.MessageError
import w5.G_2
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

open class ValueSupplier(@JvmField val kind: Int) : r6.d_2, G_2 {
    override fun create(container: r6.b_2): Any {
        val componentContainer = container as r6.u_2
        // The container must be an r6.u_2. The v7.i_2 entry it provides is the only argument to
        // t7.d_2, the same for every kind.
        return t7.d_2(componentContainer.a(v7.i_2::class.java))
    }

    // Returns the flag value selected by kind.
    override fun zza(): Any? {
        return when (kind) {
            // Kinds 12 to 19 each have their own reader, and kinds 13 and 18 narrow their result
            // with toInt. Kind 20 and any other kind use zzre.zza().
            12 -> {
                zzpi.zzb()
            }

            13 -> {
                zzpc.zzr().toInt()
            }

            14 -> {
                zzpc.zzR()
            }

            15 -> {
                zzpc.zzh()
            }

            16 -> {
                zzqm.zzc()
            }

            17 -> {
                zzpc.zzD()
            }

            18 -> {
                zzpc.zzai().toInt()
            }

            19 -> {
                zzqp.zzh()
            }

            else -> {
                zzre.zza()
            }
        }
    }

    fun fail() {
        throw NullPointerException()
    }

    companion object {
        /**
         * One shared instance for each kind from 12 to 20.
         */
        @JvmField
        val PROVIDER_12 = ValueSupplier(12)
        @JvmField
        val PROVIDER_13 = ValueSupplier(13)
        @JvmField
        val PROVIDER_14 = ValueSupplier(14)
        @JvmField
        val PROVIDER_15 = ValueSupplier(15)
        @JvmField
        val PROVIDER_16 = ValueSupplier(16)
        @JvmField
        val PROVIDER_17 = ValueSupplier(17)
        @JvmField
        val PROVIDER_18 = ValueSupplier(18)
        @JvmField
        val PROVIDER_19 = ValueSupplier(19)
        @JvmField
        val PROVIDER_20 = ValueSupplier(20)

        @JvmStatic
        fun toDetailList(e: Throwable): List<*> {
            // Every result has exactly three elements. A MessageError gives its code, its message
            // and null. Anything else gives the simple class name, toString() and a
            // cause-plus-stack-trace string. For example, IllegalStateException("x") yields
            // IllegalStateException, java.lang.IllegalStateException: x, and text starting Cause:
            // null, Stacktrace:.
            return if (e is MessageError) {
                listOf(e.code, e.errorMessage, null)
            } else {
                listOf(e.javaClass.simpleName, e.toString(), "Cause: " + e.cause + ", Stacktrace: " + Log.getStackTraceString(e))
            }
        }

        @JvmStatic
        fun toListenableFuture(deferred: aa.N_2<*>): x.d_2<Any?> {
            // The completer and the future reference each other: the future is built around the
            // completer, then stored back into completer.b.
            val completer = x.b_2<Any?>()
            val listenableFuture = x.d_2<Any?>(completer)
            completer.b = listenableFuture
            completer.a = P.d_2::class.java
            try {
                // The V1.a_2 handler registered here receives the completer and the deferred.
                // completer.a is replaced by the label string only once registration returns
                // normally.
                deferred.invokeOnCompletion(V1.a_2(completer, deferred))
                completer.a = "Deferred.asListenableFuture"
            } catch (e: Exception) {
                // If registration throws, the exception goes to listenableFuture.b.j, and the
                // future is still returned instead of the exception propagating.
                listenableFuture.b.j(e)
            }
            return listenableFuture
        }

        // Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied.
        @JvmStatic
        fun checkPermission(context: Context, permission: String): Int {
            var packageName = context.getPackageName()
            val pid: Int = Process.myPid()
            val uid: Int = Process.myUid()
            // Android's checkPermission returns -1 for a denied permission, so any other value
            // continues to the app op check.
            val permissionResult = context.checkPermission(permission, pid, uid)
            return if (permissionResult != -1) {
                val permissionToOp = AppOpsManager.permissionToOp(permission)
                // Permissions with no app op mapping are granted at this point.
                if (permissionToOp != null) {
                    // When the context reports no package name, the first package registered for
                    // the uid is used. If there is none at all, the result is -1.
                    if (packageName == null) {
                        val packagesForUid =
                            context.getPackageManager().getPackagesForUid(uid)
                        packageName = if (packagesForUid == null || packagesForUid.size <= 0) return -1 else packagesForUid[0]
                    }
                    var opResult: Int
                    // uid was taken from Process.myUid(), so only the package comparison decides
                    // between the two paths.
                    if (Process.myUid() == uid && context.getPackageName() == packageName) {
                        // From API 29 the op is first checked for the Binder calling uid. When
                        // that mode is 0, it is checked again for this uid under the package from
                        // F.c_2.a(context). A missing AppOpsManager counts as 1, a nonzero mode.
                        opResult = if (Build.VERSION.SDK_INT >= 29) {
                            val appOpsManager = context.getSystemService(
                                AppOpsManager::class.java
                            )
                            val callingUid: Int = Binder.getCallingUid()
                            val mode: Int = if (appOpsManager == null) 1 else appOpsManager.checkOpNoThrow(permissionToOp, callingUid, packageName)
                            if (mode == 0) {
                                val opPackageName = F.c_2.a(context)
                                if (appOpsManager != null) appOpsManager.checkOpNoThrow(permissionToOp, uid, opPackageName) else 1
                            } else {
                                mode
                            }
                        } else {
                            // Below API 29 the op is noted as a proxy op for packageName rather
                            // than only checked.
                            context.getSystemService(
                                AppOpsManager::class.java
                            ).
                            noteProxyOpNoThrow(permissionToOp, packageName)
                        }
                    } else {
                        opResult =
                            context.getSystemService(
                                AppOpsManager::class.java
                            ).
                            noteProxyOpNoThrow(permissionToOp, packageName)
                    }
                    // Any nonzero app op mode is reported as -2.
                    if (opResult != 0) -2 else 0
                } else {
                    0
                }
            } else {
                -1
            }
        }

        @JvmStatic
        fun createTaskRunner(options: B7.d_2): F7.m_2 {
            // The F7.n_2 registry comes from v7.i_2.c(). Its map a is keyed by the options object
            // itself, and the entry is cast to F7.c_2.
            val taskRegistry = v7.i_2.c().a(
                F7.n_2::class.java
            ) as F7.n_2
            val registryEntry = taskRegistry.a.get(options) as F7.c_2
            var executor = options.c()
            val executorSelector = taskRegistry.b
            // An executor from options wins. Without one, the registry's selector b supplies the
            // fallback.
            if (executor == null) {
                executor = executorSelector.a.get() as Executor
            }
            return F7.m_2(
                registryEntry, executor,
                zzun.zzb(options.b()),
                options
            )
        }

        @JvmStatic
        fun md5Digest(): MessageDigest? {
            // The checked NoSuchAlgorithmException is rethrown as a RuntimeException, so this call
            // either returns a digest or throws.
            return try {
                MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }

        @JvmStatic
        fun isDynamiteAvailable(atomicReference: AtomicReference<Any?>?, s: String?): Boolean {
            // A stored Boolean is returned without another lookup. A null reference fails on !!
            // with NullPointerException.
            if (atomicReference!!.get() != null) return atomicReference.get() as Boolean
            val version: Int = DynamiteModule.a(v7.i_2.c().b(), s)
            // Any version above 0 counts as available. The result is stored, so later calls with
            // the same reference skip DynamiteModule.a.
            val z = version > 0
            atomicReference.set(z)
            return z
        }

        @JvmStatic
        fun singletonList2(e: Any?): List<*> {
            // Collections.singletonList accepts null and returns an immutable one-element list.
            return Collections.singletonList(e)
        }

        // Alternates the characters of both strings; the first may be at most one character longer.
        @JvmStatic
        fun interleave(p1: String, p2: String): String {
            val length = p1.length - p2.length
            // p1 must have the same length as p2 or one more. For example, p1 = "ace" and p2 =
            // "bd" give "abcde", while p1 = "ab" and p2 = "abc" throw.
            if (length < 0 || length > 1) {
                throw IllegalArgumentException("Invalid input received")
            }
            val builder = StringBuilder(p1.length + p2.length)
            for (i in 0 until p1.length) {
                builder.append(p1.get(i))
                if (p2.length > i) {
                    builder.append(p2.get(i))
                }
            }
            return builder.toString()
        }

        @JvmStatic
        fun setViewLifecycleOwner(view: View, owner: androidx.lifecycle.n_2?) {
            // The owner is stored in the view's tag under view_tree_lifecycle_owner, and passing
            // null clears that tag.
            view.setTag(androidx.lifecycle.runtime.R.id.view_tree_lifecycle_owner, owner)
        }

        @JvmStatic
        fun buildImageFrame(byteBuffer: ByteBuffer, frameInfo: zbnx): C5.w_2 {
            // array() returns the whole backing array, ignoring position and limit. It throws for
            // buffers without an accessible array, such as direct or read-only ones.
            val bytes: ByteArray = byteBuffer.array()
            val zbc = frameInfo.zbc()
            // Maps zbc 1 to 4, 2 to 3, 3 to 2 and any other value to 1.
            val typeCode = if (zbc != 1) if (zbc != 2) if (zbc != 3) 1 else 2 else 3 else 4
            // The zbe() value is multiplied by 1000, and zbd() and zba() are combined into a zbcr
            // before the frame is built.
            return C5.w_2(
                bytes,
                1000L * frameInfo.zbe(),
                zbcr(frameInfo.zbd(), frameInfo.zba()), typeCode
            )
        }
    }
}
