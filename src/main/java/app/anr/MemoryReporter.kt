/*
 * Builds a one-line memory summary from the JVM heap figures of this process and the device-wide
 * figures reported by ActivityManager, with every size turned into human-readable text.
 */
package app.anr

import android.app.ActivityManager
import android.content.Context
import android.text.format.Formatter
import timestamp.geotag.camera.gpsmapcamera.base.BaseApplication

object MemoryReporter {

    @JvmStatic
    fun describeMemory(application: BaseApplication): String {
        // Formatter.formatFileSize uses the context's locale, so the unit text and decimal
        // separator depend on the device settings.
        val maxMemory = Formatter.formatFileSize(application, Runtime.getRuntime().maxMemory()) // 每个应用可申请到的最大内存
        val totalMemory = Formatter.formatFileSize(application, Runtime.getRuntime().totalMemory()) // 目前为止所有的内存
        val freeMemory = Formatter.formatFileSize(application, Runtime.getRuntime().freeMemory()) // 程序留下的空余内存

        // The labelled parts are joined in a fixed order with commas, e.g. mp:256 MB,tp:40
        // MB,fp:12 MB,ts:...,as:...,ls:false, so anything parsing this string depends on both the
        // order and the label texts.
        val runtimeMax = "mp:$maxMemory"
        val runtimeTotal = ",tp:$totalMemory"
        val runtimeFree = ",fp:$freeMemory"

        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(info)
        val totalMem = Formatter.formatFileSize(application, info.totalMem) // 总内存
        val availMem = Formatter.formatFileSize(application, info.availMem) // 可用内存
        // lowMemory is a Boolean, so it is printed unformatted as true or false.
        val lowMemory = info.lowMemory // 是否低内存

        val systemSystem = ",ts:$totalMem"
        val systemAvail = ",as:$availMem"
        val systemFree = ",ls:$lowMemory"

        return runtimeMax + runtimeTotal + runtimeFree + systemSystem + systemAvail + systemFree
    }
}
