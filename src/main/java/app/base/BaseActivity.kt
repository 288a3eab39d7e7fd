package app.base

import S.O_2
import S.U_2
import S.o0_2
import S.p0_2
import S.q0_2
import S.r0_2
import S.r_2
import S.y_2
import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.D_2
import androidx.activity.F_2
import androidx.activity.m_2
import d.a_2
import d.c_2
import e.d_2
import app.core2.EventValidator
import app.logger.LogWriter
import manager.ActivityStackManager
import java.util.Stack
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity
import wrapper.ContextWrapperUtil

abstract class BaseActivity : g.d_2() {
    val activityManager = ActivityStackManager.getInstance()
    var firstLaunch = true
    var stopped = true
    var resumed = false

    @JvmField
    val intentLauncher: c_2<Intent> = registerForActivityResult(
        d_2()
    ) { handleActivityResult(it) }

    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextWrapperUtil.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firstLaunch = savedInstanceState == null
        if (!isTaskRoot && intent != null) {
            val action = intent.action
            if (intent.hasCategory("android.intent.category.LAUNCHER") &&
                Intent.ACTION_MAIN == action
            ) {
                finish()
                return
            }
        }
        try {
            m_2.a(this, F_2(0, 0, 2, D_2.a), F_2(0, 0, 2, D_2.a))
            setContentView(getLayoutId())
        } catch (e: Throwable) {
            try {
                X6.b_2.a().b(e)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            finish()
            return
        }
        if (ActivityStackManager.activityStack == null) {
            ActivityStackManager.activityStack = Stack()
        }
        ActivityStackManager.activityStack?.add(this)
        getOnBackPressedDispatcher().a(this, BackPressCallback(this))
        initViews(savedInstanceState)
        initListeners()
        configureSystemBars(isGalleryDetail())
    }
    abstract fun getLayoutId(): Int

    abstract fun initViews(savedInstanceState: Bundle?)

    abstract fun initListeners()

    override fun onResume() {
        val analytics = Analytics.getInstance()
        analytics.log(javaClass.simpleName + " onResume")
        resumed = true
        super.onResume()
    }

    override fun onPause() {
        val analytics = Analytics.getInstance()
        analytics.log(javaClass.simpleName + " onPause")
        resumed = false
        super.onPause()
    }

    override fun onStart() {
        stopped = false
        super.onStart()
        try {
            val activityLabel = javaClass.simpleName
            try {
                LogWriter.enqueue(activityLabel, "activity")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            EventValidator.logEvent(this, "", activityLabel)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e2: Error) {
            e2.printStackTrace()
        }
    }

    override fun onStop() {
        stopped = true
        super.onStop()
    }

    override fun onDestroy() {
        try {
            ActivityStackManager.activityStack?.remove(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
    
    open fun isGalleryDetail(): Boolean {
        return this is GelleryDetailActivity
    }

    open fun configureSystemBars(isGalleryDetail: Boolean) {
        val decorView = window.decorView
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        if (content == null || content.childCount == 0) return
        val view = U_2.a(content)
        val controller = y_2(decorView)
        val sdk = Build.VERSION.SDK_INT
        when {
            sdk >= 35 -> r0_2(window, controller)
            sdk >= 30 -> q0_2(window, controller)
            sdk >= 26 -> p0_2(window, controller)
            else -> o0_2(window, controller)
        }.E()
        O_2.d_2.l(view, WindowInsetsApplier(isGalleryDetail, 0))
        O_2.c_2.c(view)
    }
    
    open fun handleActivityResult(result: a_2) {
        // Default implementation
    }

    fun setStatusBarViewHeight(statusBarView: View) {
        // Size the view to the status bar inset
        val listener = r_2 { view, insets ->
            val bars = insets.a.f(1)
            val params = view.layoutParams
            params.height = bars.b
            view.layoutParams = params
            insets
        }
        O_2.d_2.l(statusBarView, listener)
        O_2.c_2.c(statusBarView)
    }
}
