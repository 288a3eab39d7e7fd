/*
 * Decides when to launch the app-open ad screen on a return from background. Activity callbacks
 * keep a weak reference to the latest created or started activity and count started activities;
 * when the count goes from zero to one after a background transition on an interactive screen,
 * tryShowOpenAd runs. Both onActivityStopped and the process ON_STOP observer flag the background
 * transition and record whether the last activity was an ad or excluded screen. tryShowOpenAd
 * consumes one-shot skip flags in a fixed order before checking canShowOpenAd and starting
 * OpenAdLoadingActivity without animation.
 */
package timestamp.geotag.camera.gpsmapcamera.common.ad.openad

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PowerManager
import androidx.appcompat.widget.alpha.activity.FeedbackActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.billing3.IapManager
import com.facebook.ads.AudienceNetworkActivity
import com.google.android.gms.ads.AdActivity
import com.inmobi.ads.rendering.InMobiAdActivity
import dispatchers.ActivityTracker
import java.lang.ref.WeakReference
import timestamp.geotag.camera.gpsmapcamera.page.start.SplashActivity
import timestamp.geotag.camera.gpsmapcamera.page.widget.TakeCameraActivity

/**
 * 开屏广告管理
 * 单例模式管理开屏广告加载逻辑
 * 实现ActivityLifecycleCallbacks接口监听Activity生命周期
 * 实现LifecycleObserver接口监听应用生命周期变化
 */

/**
 * 开屏广告管理器
 * 负责处理开屏广告的显示逻辑
 */
object OpenAdManager  :
    LifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    /** 当前活跃的Activity弱引用 */
    @JvmField
    var currentActivity : WeakReference<Activity>? = null

    /** 启动的Activity计数 */
    @JvmField
    var startedActivityCount = 0

    /** 是否来自后台 */
    @JvmField
    var wasInBackground = false

    /** 此时不展现开屏广告 */
    @JvmField
    var skipOnResume = false
    // 忽略本次广告
    @JvmField
    var skipNextAd = false

    //为false时跳过一次开屏广告
    @JvmField
    var shouldShowAtLaunch = true

    //是否在广告排除的Activity内
    @JvmField
    var isExcludedActivity = false

    //如果activity是广告排除的activity，则不需要展现
    @JvmField
    var wasExcludedActivity = false

    /**
     * 尝试展示开屏广告
     * 当应用从后台回到前台时调用
     */
    @JvmStatic
    fun tryShowOpenAd() {
        try {
            // Each flag resets itself and returns, so one call consumes at most one skip: with
            // shouldShowAtLaunch false and skipNextAd true, the first return clears
            // shouldShowAtLaunch, the second clears skipNextAd, and the third may show an ad.
            if (skipOnResume) {
                skipOnResume = false
                return
            }
            // When the last activity before background was an ad or excluded screen nothing is
            // shown, and the launch and next-ad flags stay as they are.
            if (!isExcludedActivity) {
                if (!shouldShowAtLaunch) {
                    shouldShowAtLaunch = true
                    return
                }
                if (skipNextAd) {
                    skipNextAd = false
                    return
                }
                currentActivity?.get()?.let {
                    if (canShowOpenAd()) {
                        val intent = Intent(it, OpenAdLoadingActivity::class.java)
                        it.startActivity(intent)
                        it.overridePendingTransition(0, 0)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun isAdOrExcludedActivity(activity: Activity?): Boolean {
        // Matches the known ad activity types and this app's loading screen, or a simple class
        // name that starts with "TT" and ends in "Activity"; && binds tighter than ||, so the name
        // test needs both parts. Null returns false.
        return activity != null  && (activity is AdActivity || activity.javaClass.simpleName.startsWith(
            "TT",
            false
        ) && activity.javaClass.simpleName.endsWith("Activity") || activity is AudienceNetworkActivity || activity is InMobiAdActivity || activity is OpenAdLoadingActivity)
    }
    /**
     * 判断是否可以显示开屏广告
     * @return 如果可以显示返回true，否则返回false
     */
    @JvmStatic
    fun canShowOpenAd(): Boolean {
        // Returns false at the first failing rule: premium user, no live activity, splash or
        // ad/excluded screen, a loading screen already in the tracker's list, then feedback or
        // camera screens.
        val trackedActivities = currentActivity?.get()
        // 检查用户是否未禁用广告等条件
        if (IapManager.isPremium()) {
            return false
        }
        val activity = currentActivity?.get()
        
        // Activity不能为空
        if (activity == null) {
            return false
        }
        
        // 不显示广告页面
        if (activity is SplashActivity || isAdOrExcludedActivity(activity)) {
            return false
        }
        
        // 检查是否已有开屏广告页面在运行
        ActivityTracker.instance()
        // A null list skips the duplicate check, null entries are ignored, and the class
        // comparison is exact, so subclasses do not match.
        val activities = ActivityTracker.activities
        activities?.forEach {
            if (it != null && it.javaClass === OpenAdLoadingActivity::class.java) {
                return false
            }
        }
        
        // 特定场景下不显示开屏广告
        if (activity is FeedbackActivity) {
            return false
        }
        if (activity is TakeCameraActivity) {
            return false
        }
        return true
    }

    /**
     * Activity创建时的生命周期回调
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Both created and started overwrite the reference; once a finished activity is collected,
        // get() returns null and canShowOpenAd refuses.
        currentActivity = WeakReference(activity)
    }

    /**
     * Activity销毁时的生命周期回调
     */
    override fun onActivityDestroyed(activity: Activity) {
        // 空方法，暂不需要处理
    }

    /**
     * Activity暂停时的生命周期回调
     */
    override fun onActivityPaused(activity: Activity) {
        // 空方法，暂不需要处理
    }

    /**
     * Activity恢复时的生命周期回调
     */
    override fun onActivityResumed(activity: Activity) {
        // 空方法，暂不需要处理
    }

    /**
     * Activity保存实例状态时的生命周期回调
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // 空方法，暂不需要处理
    }

    /**
     * Activity启动时的生命周期回调
     * 用于追踪当前Activity并检测应用是否从后台回到前台
     */
    override fun onActivityStarted(activity: Activity) {
        // Example: back from background, screen A starts, the count goes 0 to 1 with
        // wasInBackground true, so an ad is tried; a second start makes 2 and does nothing.
        // wasInBackground is cleared on every start, so only the first start after backgrounding
        // can trigger.
        currentActivity = WeakReference(activity)
        // 当应用从后台回到前台且屏幕处于交互状态时，尝试显示开屏广告
        startedActivityCount++
        if (startedActivityCount == 1 && wasInBackground) {
            // With a non-interactive screen the attempt is skipped, yet wasInBackground is still
            // cleared below, so this return shows no ad.
            val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager?
            if (pm != null && pm.isInteractive()) {
                tryShowOpenAd()
            }
        }
        wasInBackground = false
    }

    /**
     * Activity停止时的生命周期回调
     * 用于检测应用是否退到后台
     */
    override fun onActivityStopped(activity: Activity) {
        // Configuration changes are ignored so a rotation's stop and restart does not count as
        // leaving the app, and the wasInBackground check keeps the flags from being recomputed
        // once already set.
        startedActivityCount--
        if (!activity.isChangingConfigurations && startedActivityCount <= 0 && !wasInBackground) {
            // The move is counted as background here only while the screen is interactive; ON_STOP
            // below sets the same flags without that check.
            val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager?
            if (pm != null && pm.isInteractive()) {
                wasInBackground = true
                // All three flags get the same value from the activity current when leaving:
                // skipOnResume is consumed by tryShowOpenAd, isExcludedActivity gates it, and
                // wasExcludedActivity is consumed by OpenAdLoadingActivity.onResume.
                skipOnResume = isAdOrExcludedActivity(
                    currentActivity?.get()
                )
                isExcludedActivity = isAdOrExcludedActivity(
                    currentActivity?.get()
                )
                wasExcludedActivity = isAdOrExcludedActivity(
                    currentActivity?.get()
                )
            }
        }
    }

    /**
     * 应用停止时的生命周期回调
     * 通过LifecycleObserver接口监听应用进入后台事件
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStateChanged() {
        // 如果当前Activity正在被销毁（配置变更），则直接返回
        if (currentActivity?.get()?.isChangingConfigurations == true) {
            // Matches the configuration-change check in onActivityStopped.
            return
        }
        // 标记应用已进入后台
        wasInBackground = true
        // Unlike onActivityStopped, there is no interactive-screen check here, so leaving with the
        // screen off also marks the app as backgrounded.
        skipOnResume = isAdOrExcludedActivity(
            currentActivity?.get()
        )
        isExcludedActivity = isAdOrExcludedActivity(
            currentActivity?.get()
        )
        wasExcludedActivity = isAdOrExcludedActivity(
            currentActivity?.get()
        )
    }
}
