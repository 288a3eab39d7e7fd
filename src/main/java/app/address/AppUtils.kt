/*
 * Groups static helpers for argument checks, datastore paths, permission plus app-op checks,
 * WorkManager cancellation, a lock-guarded settable lazy delegate and a ViewModel coroutine scope.
 * The instance side is a flag supplier whose kind picks which getter zza reads. Each instance also
 * acts as a Gson constructor yielding a fresh LinkedHashSet and as a lifecycle that starts
 * listeners at once. getValue and setValue share a SettableLazy's value field, so a value set
 * before the first read means the initializer never runs.
 */
package app.address

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Process
import android.view.View
import android.widget.EditText
import androidx.lifecycle.CloseableCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.work.impl.WorkDatabase
import compat.PackageNameUtils
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.google.android.gms.internal.measurement.zzpc
import com.google.android.gms.internal.measurement.zzqp
import com.google.android.gms.measurement.internal.zzfy
import java.io.File
import java.util.LinkedHashSet
import kotlin.reflect.KProperty
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timestamp.geotag.camera.gpsmapcamera.R

/**
 * kind selects the branch in zza: 3 to 7 map to specific getters, and any other value falls to the
 * default getter.
 */
class AppUtils(@JvmField val kind: Int) : J5.q_2, com.google.gson.internal.ObjectConstructor<Any>, Lifecycle {

    companion object {
        @JvmStatic
        fun checkArgument(message: String, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        @JvmStatic
        fun getDataStoreFile(context: Context, fileName: String): File {
            // Resolves under the application context's files directory whichever context is
            // passed, so prefs.pb gives filesDir/datastore/prefs.pb.
            return File(context.applicationContext.filesDir, "datastore/$fileName")
        }

        @JvmStatic
        fun checkNotNull(reference: Any?, message: String) {
            if (reference == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun checkNonNegative(count: Int) {
            if (count < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
        }

        // Returns 0 when granted, -1 when the permission is denied and -2 when its app op is not allowed.
        @JvmStatic
        fun checkOpPermission(context: Context, permission: String): Int {
            val pid = Process.myPid()
            val uid = Process.myUid()
            var packageName = context.packageName

            // A denied runtime permission returns -1 before any app-op lookup.
            if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
                return -1
            }

            // A permission with no app op counts as granted once the plain check passes.
            val op = AppOpsManager.permissionToOp(permission) ?: return 0

            // Falls back to the first package sharing this uid; if there is none, the result
            // counts as denied.
            if (packageName == null) {
                val names = context.packageManager.getPackagesForUid(uid)
                if (names == null || names.isEmpty()) {
                    return -1
                }
                packageName = names[0]
            }

            // uid was read from Process.myUid(), so this is only true when the package name came
            // from the uid lookup above.
            val result: Int = if (Process.myUid() != uid || context.packageName != packageName) {
                context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName)
            } else {
                // On Q and later the op is checked twice, first for the calling uid and then for
                // this uid with the op package name. A missing AppOpsManager reads as MODE_IGNORED
                // and so yields -2.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val manager = context.getSystemService(AppOpsManager::class.java)
                    var res = manager?.checkOpNoThrow(op, Binder.getCallingUid(), packageName)
                        ?: AppOpsManager.MODE_IGNORED
                    if (res == AppOpsManager.MODE_ALLOWED) {
                        res = manager?.checkOpNoThrow(op, uid, PackageNameUtils.opPackageName(context))
                            ?: AppOpsManager.MODE_IGNORED
                    }
                    res
                } else {
                    context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(op, packageName)
                }
            }

            // Any mode other than MODE_ALLOWED, MODE_DEFAULT included, maps to -2.
            return if (result == AppOpsManager.MODE_ALLOWED) 0 else -2
        }

        /**
         * Each preset's number is the kind zza switches on; 8 has no branch of its own and reads
         * the default getter.
         */
        @JvmField
        val otherFlagSupplier = AppUtils(8)

        @JvmField
        val thirdIntFlagSupplier = AppUtils(6)

        @JvmField
        val fourthIntFlagSupplier = AppUtils(7)

        @JvmField
        val firstIntFlagSupplier = AppUtils(3)

        @JvmField
        val secondIntFlagSupplier = AppUtils(5)

        @JvmField
        val flagSupplier = AppUtils(4)

        // Cancels the work together with every work that depends on it, then stops it in the processor and the schedulers.
        @JvmStatic
        fun cancelWork(workManager: androidx.work.impl.WorkManagerImpl, workId: String) {
            val workDatabase: WorkDatabase = workManager.workDatabase
            val workSpecDao = workDatabase.workSpecDao()
            val dependencyDao = workDatabase.dependencyDao()
            // Used as a stack: dependents are pushed and popped last-in first-out, so the walk
            // goes depth-first through the dependency graph.
            val idList: MutableList<String> = mutableListOf(workId)

            while (true) {
                val id = if (!idList.isEmpty()) idList.removeLast() as String else break
                val state = workSpecDao.getState(id)
                // Work that already succeeded or failed keeps its state, but its dependents are
                // still visited and cancelled.
                if (state != androidx.work.WorkInfo.State.SUCCEEDED && state != androidx.work.WorkInfo.State.FAILED) {
                    workSpecDao.setCancelledState(id)
                }

                idList.addAll(dependencyDao.getDependentWorkIds(id))
            }

            val processor = workManager.processor
            // Only the root id is stopped in the processor and schedulers; dependents are only
            // marked cancelled in the database.
            processor.stopAndCancelWork(workId, 1)

            val schedulerIter = workManager.schedulers.iterator()
            while (schedulerIter.hasNext()) {
                schedulerIter.next().cancel(workId)
            }
        }

        // Computes the value on first read, guarded by the holder's lock.
        @JvmStatic
        fun <T> getValue(holder: SettableLazy<T>, property: KProperty<*>): Any? {
            // Fast path without the lock. The second read inside synchronized keeps two threads
            // from both running the initializer.
            val current = holder.value
            if (current !== UninitializedValue) {
                return current
            }
            return synchronized(holder) {
                var value = holder.value
                if (value === UninitializedValue) {
                    value = holder.initializer!!.invoke()
                    holder.value = value
                    // Dropping the initializer releases whatever it captured; it is not needed
                    // again once value is set.
                    holder.initializer = null
                }
                value
            }
        }

        @JvmStatic
        fun getViewModelScope(viewModel: ViewModel): CoroutineScope {
            val tags: Any? = viewModel
            val existing: Any? = if (tags == null) {
                null
            } else {
                // The scope is stored under the JOB_KEY tag, so later calls find and return the
                // same scope.
                synchronized(tags) {
                    viewModel.getCloseable<AutoCloseable>("androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY")
                }
            }
            val scope = existing as CoroutineScope?
            if (scope != null) {
                return scope
            }
            // SupervisorJob keeps one failing child from cancelling its siblings. addCloseable
            // ties the scope's closing to the ViewModel being cleared.
            val context = SupervisorJob() + Dispatchers.Main.immediate
            return CloseableCoroutineScope(context).also { viewModel.addCloseable(
                "androidx.lifecycle.ViewModelCoroutineScope.JOB_KEY", it
            ) }
        }

        @JvmStatic
        fun hasInputType(text: EditText): Boolean {
            // Zero is InputType.TYPE_NULL, so a field with no input type returns false.
            return text.inputType != 0
        }

        @JvmStatic
        fun setViewTreeOwner(view: View, owner: androidx.activity.OnBackPressedDispatcherOwner?) {
            view.setTag(R.id.tag_back_dispatcher_owner, owner)
        }

        @JvmStatic
        fun <T> setValue(holder: SettableLazy<T>, property: KProperty<*>, value: T) {
            // Once this runs, getValue returns the stored value, because it differs from
            // UninitializedValue.
            holder.value = holder.transform.invoke(value)
        }

        @JvmStatic
        fun <T> settableLazy(initializer: () -> T): SettableLazy<T> {
            // LazyTransform(0) is applied to each value passed to setValue before it is stored.
            return SettableLazy(initializer, LazyTransform(0))
        }
    }

    override fun addListener(listener: LifecycleListener) {
        // Listeners are started right away and never stopped, since removeListener does nothing.
        listener.onStart()
    }

    override fun removeListener(listener: LifecycleListener) {
    }

    fun onMessage(context: Context, message: String) {
    }

    /**
     * Each call returns a new set, so constructed collections keep insertion order and are never
     * shared.
     */
    override fun construct(): Any = LinkedHashSet<Any?>()

    override fun zza(): Any? {
        // Read before every flag lookup, as the flag registry expects.
        val container = zzfy.a
        // 3, 5, 6 and 7 narrow their getter's result to Int; 4 returns its getter's result
        // unchanged.
        return when (kind) {
            3 -> zzpc.zzr().toInt()
            4 -> zzpc.zzI()
            5 -> zzpc.zzo().toInt()
            6 -> zzpc.zzaj().toInt()
            7 -> zzpc.zzv().toInt()
            else -> zzqp.zzg()
        }
    }

}
