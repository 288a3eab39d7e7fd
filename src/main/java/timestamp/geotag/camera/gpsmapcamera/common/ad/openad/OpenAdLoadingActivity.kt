/*
 * Screen that either shows an already loaded app-open ad or starts loading one, through the shared
 * OpenAdController singleton that each method creates on demand. onCreate chooses between show and
 * fetch unless the saved state says an ad was already shown; initViews registers this screen's
 * loading listener on the controller and onDestroy clears it. hasShownAd survives recreation
 * through the saved-state bundle, and onResume uses it to continue the flow via loadOpenAd after
 * returning from a shown ad. Premium users get neither a fetch nor a show.
 */
package timestamp.geotag.camera.gpsmapcamera.common.ad.openad

import adloader.AdLoadingListener
import adloader.OpenAdController
import adloader.loadAdInBackground
import ads.OpenAdListener
import android.os.Bundle
import app.address.launchOnMain
import app.base.TimedPageActivity
import app.billing3.IapManager
import app.callback.LazyComponentFactory
import app.callback.OverlayResolver
import androidx.lifecycle.lifecycleScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import timestamp.geotag.camera.gpsmapcamera.R

/**
 * 开屏广告加载页面
 * 用于显示开屏广告
 */
class OpenAdLoadingActivity : TimedPageActivity() {
    @Volatile
    @JvmField
    var hasShownAd = false

    // 延迟初始化广告监听器
    @JvmField
    var adListener: AdLoadingListener? = null
    val lazyHolder = lazy { OverlayResolver(this, 2).invoke() }
    private val toggleOptions by lazy { LazyComponentFactory(this, 3).invoke() }

    /**
     * 获取布局资源ID
     * @return 布局资源ID
     */
    override fun getLayoutId(): Int = R.layout.activity_loading

    /**
     * 初始化视图
     * 创建广告监听器并交给广告控制器
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // The listener is built around this activity and stored on the controller; onDestroy sets
        // it back to null.
        adListener = AdLoadingListener(this)
        if (OpenAdController.instance == null) {
            OpenAdController.instance = OpenAdController()
        }
        val openAdController = OpenAdController.instance!!
        openAdController.adLoadingListener = adListener
    }

    /**
     * 初始化监听器
     */
    override fun initListeners() {
    }

    /**
     * 继续开屏广告流程
     */
    fun onContinue() {
        loadOpenAd()
    }

    /**
     * Activity创建时的生命周期回调
     * @param savedInstanceState 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // After super.onCreate the flag is restored from the key written in onSaveInstanceState,
        // and is false on a first creation.
        super.onCreate(savedInstanceState)
        // 恢复是否已显示广告的状态
        hasShownAd = savedInstanceState?.getBoolean("hasShowOpenAd") ?: false

        // 如果还没有显示过广告，则尝试加载或显示广告
        if (!hasShownAd) {
            if (OpenAdController.instance == null) {
                OpenAdController.instance = OpenAdController()
            }
            val openAdController = OpenAdController.instance!!
            if (openAdController.isAdAvailable()) {
                // 广告已加载，直接显示
                showOpenAd()
            } else {
                if (OpenAdController.instance == null) {
                    OpenAdController.instance = OpenAdController()
                }
                val controller = OpenAdController.instance!!
                // Only non-premium users fetch, and the OpenAdListener is attached before getAd is
                // called.
                if (!IapManager.isPremium()) {
                    // 广告未加载，初始化广告监听并加载广告
                    controller.listener = OpenAdListener(controller)
                    controller.getAd(applicationContext)
                }
            }
        }
    }

    /**
     * Activity销毁时的生命周期回调
     */
    override fun onDestroy() {
        // 清除广告监听器
        if (OpenAdController.instance == null) {
            OpenAdController.instance = OpenAdController()
        }
        val openAdController = OpenAdController.instance!!
        openAdController.adLoadingListener = null
        super.onDestroy()
    }

    /**
     * Activity恢复时的生命周期回调
     */
    override fun onResume() {
        super.onResume()
        try {
            // Resume continues the flow only after showOpenAd set the flag; a fresh screen with no
            // ad shown does nothing here.
            if (hasShownAd) {
                if ((!firstLaunch) && (!firstLaunch)) {
                    // 如果之前排除了activity不进行广告展现，标记一下当前不展现广告
                    if (OpenAdManager.wasExcludedActivity) {
                        // The excluded flag from OpenAdManager is consumed once: it is cleared and
                        // this resume ends, leaving hasShownAd true so the next resume continues.
                        OpenAdManager.wasExcludedActivity = false
                        return;
                    }
                }
                // 重置标记并继续后续流程
                hasShownAd = false
                loadOpenAd()
            }
        } catch (e: Exception) {
            try {
                // A failure in the check is recorded and the flow still continues through
                // loadOpenAd below.
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (th2: Throwable) {
                th2.printStackTrace()
            }
            //兜底
            loadOpenAd()
        }
    }

    /**
     * 保存实例状态
     * @param outState 输出状态的Bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 保存是否已显示广告的状态
        outState.putBoolean("hasShowOpenAd", hasShownAd)
    }

    /**
     * 获取页面名称
     * @return 页面名称
     */
    override fun getPageEventId(): String = "OpenAdLoadingActivity"

    /**
     * 加载开屏广告
     */
    fun loadOpenAd() {
        // The background loader for this activity is launched from the activity's lifecycleScope.
        lifecycleScope.launchOnMain(loadAdInBackground(this))
    }

    /**
     * 显示开屏广告
     */
    fun showOpenAd() {
        // The flag is set before showing, even for premium users or when show throws, so the next
        // onResume treats it as a return from the ad.
        hasShownAd = true
        if (OpenAdController.instance == null) {
            OpenAdController.instance = OpenAdController()
        }
        val openAdController = OpenAdController.instance!!
        try {
            if (!IapManager.isPremium()) {
                openAdController.show(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 结束页面时去掉窗口切换动画
     */
    override fun finish() {
        super.finish()
        // Zero animation ids turn off the transition for this finish.
        overridePendingTransition(0, 0)
    }
}
