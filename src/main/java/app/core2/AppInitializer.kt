/*
 * Startup routine that must run on the main thread. It stores the application context, installs a
 * CrashReporter as the default uncaught exception handler unless a CrashHandlerBase is already
 * there, queues log setup and makes sure a default FirebaseApp exists. It then finds the current
 * process name, first from ActivityManager and otherwise from /proc/<pid>/cmdline. Only when that
 * name equals the package name does it store the Firebase id and launch InitUserIdCoroutine on the
 * shared scope; the event config is installed in every process.
 */
package app.core2

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import android.os.Process
import app.logger.CrashHandlerBase
import app.logger.CrashReporter
import app.logger.LogManager
import app.logger.AppLogger
import app.tasks.LogInitTask
import com.google.firebase.FirebaseApp
import kotlinx.coroutines.launch
import timestamp.geotag.camera.gpsmapcamera.base.BaseApplication
import java.io.BufferedReader
import java.io.File
import java.io.FileReader

object AppInitializer {

    fun initialize(application: BaseApplication, loggerConfig: AppLogger.Config, eventConfig: EventValidator.EventConfig, firebaseId: String) {
        var processName: String? = null
        var isMainProcess = false

        // Throws on any other thread, before any state is touched.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw RuntimeException("only main thread call this init task")
        }

        // Set first, because every later step and the launched coroutines read
        // AppContextHolder.appContext.
        AppContextHolder.appContext = application.applicationContext

        // logger level may not be negative
        if (loggerConfig.level < 0) {
            loggerConfig.level = 0
        }

        // uncaught exception handler
        val context = AppContextHolder.appContext
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Wraps the existing handler so it is kept; skipping when a CrashHandlerBase is already
        // installed avoids wrapping twice on repeated calls.
        if (handler !is CrashHandlerBase) {
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter(handler))
        }
        val logInitTask = LogInitTask(context, 1)

        LogManager.executor.execute(logInitTask)

        // make sure the default FirebaseApp is initialized
        try {
           // getInstance throws IllegalStateException when no default app exists, and that is what
           // triggers initializeApp.
           FirebaseApp.getInstance()
        } catch (e: IllegalStateException) {
            try {
                FirebaseApp.initializeApp(AppContextHolder.appContext)
            } catch (ee: Throwable) {
                e.printStackTrace()
            }
        }

        val packageName = AppContextHolder.appContext.packageName
        var found = false
        val activityManager =
            AppContextHolder.appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val runningAppProcessInfoList = activityManager?.runningAppProcesses
        if (runningAppProcessInfoList != null && runningAppProcessInfoList.isNotEmpty()) {
            for (info in runningAppProcessInfoList) {
                if (info != null && info.pid == Process.myPid()) {
                    processName = info.processName
                    found = true
                    break
                }
            }
        }

        if (!found) {
            var br: BufferedReader? = null

            try {
                // The cmdline file holds the process name padded with NUL bytes, and the trim
                // below strips every char at or below ' ' from both ends.
                br = BufferedReader(FileReader(File("/proc/" + Process.myPid() + "/cmdline")))
                processName = br.readLine()
                br.close()
                processName = processName?.trim {it <= ' '}
            } catch (e: Exception) {
                e.printStackTrace()
                processName = null
            }

            // An empty name cannot equal the package name, so a failed lookup counts as a
            // secondary process.
            if (processName == null) {
                processName = ""
            }
        }

        // A process such as "pkg:remote" carries a suffix and so does not match "pkg".
        isMainProcess = packageName == processName

        if (isMainProcess) {
            FirebaseIdHolder.firebaseInstanceId = firebaseId
            AppContextHolder.scope.launch {
                InitUserIdCoroutine()
            }
        }

        // Forcing enabled to true sends EventValidator.logEvent down its direct Analytics.logEvent
        // path and arms the AnalyticsTest guard.
        eventConfig.enabled = true
        try {
            EventValidator.config = eventConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
