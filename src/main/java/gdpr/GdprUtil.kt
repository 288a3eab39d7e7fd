/*
 * Decides whether a privacy consent settings entry should be shown, and moves the app's
 * packageName_preferences file into a backup preferences file and back. shouldShowSettings reads a
 * consent status cached in ConsentStore; if it is unset, it tries the "k_ics" preference and then
 * the consent library. backupSettings copies and then clears the main preferences. It then either
 * notifies the listener and schedules a RetryAction, or schedules a DelayedConsentTask and
 * registers a BackupCallback for ConsentStore to call. restoreSettings copies the backup back and
 * empties it. All delayed work runs on one shared Handler.
 */
package gdpr

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.address.AppUtils
import app.base.TimedPageActivity
import app.callback.DelayedConsentTask
import app.callback2.CompletionListener
import listener.ConsentListener
import prefstore.ConsentStore
import prefs.PrefsHolder
import consent.ConsentManager
import com.google.android.gms.internal.consent_sdk.zza

/**
 * 定义GDPR工具类。
 */
object GdprUtil {

    @JvmField
    var callback: AppUtils? = null

    @JvmField
    var consentListener: ConsentListener? = null

    /**
     * Bound to the looper of the thread that first touches this object; the !! throws if that
     * thread has no Looper.
     */
    @JvmField
    val mainHandler = Handler(Looper.myLooper()!!)

    /**
     * 是否展示GDPR隐私协议选项
     */
    @JvmStatic
    fun shouldShowSettings(context: Context?): Boolean {
        var consentStatus = ConsentStore.cachedStatus
        // -1000 表示尚未读取
        if (consentStatus == -1000) {
            // Context must be non-null when the cache is unset, or this throws.
            consentStatus = PrefsHolder.getInstance(context!!).prefs.getInt("k_ics", -1000)
            ConsentStore.cachedStatus = consentStatus

            if (consentStatus == -1000) {
                ConsentManager.getInstance()
                try {
                    val consentInformation = zza.zza(context)
                    val consentInfo = consentInformation.zzb()
                    consentStatus = consentInfo?.consentStatus ?: 0

                } catch (th: Throwable) {
                    th.printStackTrace()
                    // Any failure or null result from the consent library counts as status 0, so
                    // the method returns false.
                    consentStatus = 0
                }
                // Cached even when it is 0, so later calls reuse it instead of querying the
                // consent library again.
                ConsentStore.cachedStatus = consentStatus
            }
        }
        // When a callback is set, context must also be non-null, even on a cache hit.
        callback?.onMessage(context!!, "gdpr checkShowSettingGDPR consentStatus:$consentStatus")
        // 3：已获得同意，2：需要同意
        return consentStatus == 3 || consentStatus == 2
    }

    @JvmField
    val backupTag = "gdpr_backup"

    @JvmStatic
    public fun restoreSettings(activity: Activity) {
        val preferences =
            activity.getSharedPreferences(activity.packageName + "_preferences_" + backupTag, Context.MODE_PRIVATE)
        var all = preferences.all
        // Restores only when the backup holds entries, so calling this with no backup leaves the
        // main preferences untouched.
        val le = !all.isEmpty();
        if (le) {
            ConsentStore.copyPrefs(
                activity,
                activity.packageName + "_preferences_" + backupTag,
                activity.packageName + "_preferences"
            )
            // Emptying the backup makes a second restore a no-op.
            preferences.edit().clear().apply()
        }
        ConsentStore.log(activity, "gdpr restore setting $le")
        ConsentStore.flush(activity)
    }

    /**
     * 备份GDPR设置。
     */
    @JvmStatic
    public fun backupSettings( listener: CompletionListener,activity: Activity) {
        val preferences_gdpr = activity.getSharedPreferences(activity.packageName + "_preferences", Context.MODE_PRIVATE)
        // The copy must happen before the clear on the next line, or the backup would receive an
        // empty file.
        ConsentStore.copyPrefs(activity, activity.packageName + "_preferences", activity.packageName + "_preferences_" +backupTag)
        preferences_gdpr.edit().clear().apply()
        ConsentStore.log(activity,"gdpr backup setting")
        if(ConsentStore.isEnabled){
            listener.onEnabledChanged(true)
           mainHandler.postDelayed(RetryAction(activity,0), 400)
        } else{
            mainHandler.postDelayed(DelayedConsentTask(listener, 1), 400)
            ConsentStore.flush(activity)
            // ConsentStore later calls BackupCallback.onResult, which cancels the pending
            // DelayedConsentTask.
            ConsentStore.callback = BackupCallback(listener, activity)
        }
    }

    class BackupCallback(
        val listener: CompletionListener,
        val activity: Activity
    ) {
        fun onResult(success: Boolean) {
            try {
                // Clears every pending runnable on the shared handler, including the
                // DelayedConsentTask posted by backupSettings.
                mainHandler.removeCallbacksAndMessages(null)
                listener.onEnabledChanged(success)
                if (success){
                    mainHandler.postDelayed(/* r = */ RetryAction(activity,0),/* delayMillis = */ 400) }
                } catch (e: Exception){
                e.printStackTrace()
            }
            // Unregistered after one result, so each backup gets at most one callback.
            ConsentStore.callback = null
        }
    }
}
