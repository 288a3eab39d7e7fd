/*
 * Base for activities that applies the stored locale, inflates the subclass layout and keeps each
 * created activity in the static ActivityStackManager stack until destroy. onCreate runs in a
 * fixed order: layout, stack registration, back callback, initViews, initListeners, then inset
 * handling on the inflated root. Lifecycle callbacks keep the resumed and stopped flags and report
 * the class name to Analytics, LogWriter and EventValidator. Activity results from intentLauncher
 * and back presses go to the overridable handleActivityResult and onBackAction.
 */
package app.base

import analytics.Analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.core2.EventValidator
import app.logger.LogWriter
import manager.ActivityStackManager
import java.util.Stack
import language.LanguageUtil
import timestamp.geotag.camera.gpsmapcamera.page.gellery.GelleryDetailActivity

abstract class BaseActivity : AppCompatActivity() {
    val activityManager = ActivityStackManager.getInstance()
    var firstLaunch = true
    /**
     * stopped starts true and is true from onStop until the next onStart; resumed is true only
     * between onResume and onPause.
     */
    var stopped = true
    var resumed = false

    /**
     * Registered at construction, since result launchers must be registered before the activity
     * starts; every result goes to handleActivityResult.
     */
    @JvmField
    val intentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleActivityResult(it) }

    /**
     * Final, so every subclass gets a context wrapped by LanguageUtil before any resources are
     * read.
     */
    final override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageUtil.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // firstLaunch is true only when there is no saved state, so it is false on any recreation.
        firstLaunch = savedInstanceState == null
        // A launcher MAIN intent reaching an activity that is not the task root means the task
        // already has activities below it. Finishing returns to them instead of stacking a new
        // copy.
        if (!isTaskRoot && intent != null) {
            val action = intent.action
            if (intent.hasCategory("android.intent.category.LAUNCHER") &&
                Intent.ACTION_MAIN == action
            ) {
                finish()
                return
            }
        }
        // If edge-to-edge setup or inflation throws, the error goes to Crashlytics and the
        // activity finishes. This happens before stack registration and initViews, so subclasses
        // never work on a missing layout.
        try {
            enableEdgeToEdge(SystemBarStyle.dark(0), SystemBarStyle.dark(0))
            setContentView(getLayoutId())
        } catch (e: Throwable) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
            finish()
            return
        }
        // The stack is static and created lazily; each created activity is pushed here and removed
        // in onDestroy.
        if (ActivityStackManager.activityStack == null) {
            ActivityStackManager.activityStack = Stack()
        }
        ActivityStackManager.activityStack?.add(this)
        // Bound to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))
        initViews(savedInstanceState)
        initListeners()
        // Runs after initViews so the content frame already holds the layout; only the gallery
        // detail screen gets its top side padded.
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
        // Cleared before super.onStart, so anything running during the super call already reads
        // stopped as false.
        stopped = false
        super.onStart()
        // Page logging must not break the lifecycle: failures in LogWriter and EventValidator,
        // Errors included, are only printed.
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
            // Tolerates a null stack and an activity that was never pushed, such as one finished
            // early in onCreate.
            ActivityStackManager.activityStack?.remove(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
    
    /**
     * Subclasses can override this to change whether the top inset is applied.
     */
    open fun isGalleryDetail(): Boolean {
        return this is GelleryDetailActivity
    }

    open fun configureSystemBars(isGalleryDetail: Boolean) {
        val decorView = window.decorView
        val content = decorView.findViewById<ViewGroup>(android.R.id.content)
        // With no content frame or an empty one, no insets handling is installed.
        if (content == null || content.childCount == 0) return
        val view = content.getChildAt(0)
        WindowCompat.getInsetsController(window, decorView).systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        // Mode 0 makes WindowInsetsApplier pad the root view; the request forces a pass even if
        // insets were already dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(view, WindowInsetsApplier(isGalleryDetail, 0))
        ViewCompat.requestApplyInsets(view)
    }
    
    open fun onBackAction() {
        finish()
    }

    open fun handleActivityResult(result: ActivityResult) {
        // Default implementation
    }

    fun setStatusBarViewHeight(statusBarView: View) {
        // Size the view to the status bar inset
        val listener = OnApplyWindowInsetsListener { view, insets ->
            val bars = insets.getInsets(1)
            // The view must already have layout params, that is sit in a parent. Its height
            // becomes the top inset, so a top of 63 px gives height 63.
            val params = view.layoutParams
            params.height = bars.top
            view.layoutParams = params
            insets
        }
        ViewCompat.setOnApplyWindowInsetsListener(statusBarView, listener)
        ViewCompat.requestApplyInsets(statusBarView)
    }
}
