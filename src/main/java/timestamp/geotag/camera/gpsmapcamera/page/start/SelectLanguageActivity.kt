/*
 * First-run language picker: a list of languages in which the first selected row, found by
 * position, is saved when the confirm view is tapped, after which the guide starts and this page
 * closes. A native ad is placed on every resume, in the top or the bottom layout depending on
 * AdManager.isTampered(). While alive the activity registers itself in LanguageActivityRef. On
 * destroy it clears that reference, destroys the language ad and empties the bottom ad layout.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import ads.manager.AdManager
import ads.manager.CameraAdLanguageAd
import ads.splash.LanguageActivityRef
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.WindowCompat
import app.callback.ComponentAccessor
import app.callback.LazyResourceFactory
import app.callback.LazyStyleFactory
import app.callback.LazyValueProvider
import app.callback.LazyViewProvider
import app.callback.PaintAndTextResolver
import app.callback.ResourceAccessor
import app.callback.ViewAccessor
import app.core2.EventValidator
import app.base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import language.LanguageUtil
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager

class SelectLanguageActivity : BaseActivity() {
    /**
     * Each view is resolved on its first .value read and cast where it is used.
     */
    val confirmView = lazy(LazyResourceFactory(this, 14))
    val languageList = lazy(LazyStyleFactory(this, 17))
    val bottomAdContainer = lazy(ResourceAccessor(this, 18))
    val adLoading = lazy(ViewAccessor(this, 19))
    val adCover = lazy(ComponentAccessor(this, 20))
    val topAdContainer = lazy(LazyValueProvider(this, 16))
    val statusBarView = lazy(LazyViewProvider(this, 24))
    val languageAdapter = lazy(PaintAndTextResolver(this, 13))

    /**
     * selected is a var, so a row's state can change without replacing the item.
     */
    data class LanguageItem(
        val languageName: String,
        var selected: Boolean
    )

    companion object {
        /** Opens the language page; bits 2 and 4 of [mask] select the default extras. */
        fun start(context: Context, source: String?, mask: Int) {
            // If bit 2 is clear, the boolean extra is true. If bit 4 is set, source is replaced by
            // a fixed value. Mask 2 gives false with source kept, mask 6 gives false with source
            // replaced, and mask 0 gives true with source kept.
            val flag = (mask and 2) == 0
            val extraSource = if ((mask and 4) != 0) Strings.decode("", "") else source

            val intent = Intent(context, SelectLanguageActivity::class.java)
            intent.putExtra(Strings.decode("", ""), extraSource)
            intent.putExtra(Strings.decode("", ""), flag)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun start(context: Context, from: String?) {
            // Mask 2 keeps source and sets the boolean extra to false.
            start(context, from, 2)
        }
    }

    class LanguageAdapter(
        val items: ArrayList<LanguageItem>,
        val listener: (Any?) -> Any?
    ) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        /** Index of the first selected language, or 0 when none is selected. */
        fun selectedPosition(): Int {
            // Returns 0 both for an empty list and when nothing is selected, so neither case can
            // be told apart from the first row being selected.
            var index = 0
            for (language in items) {
                if (language.selected) {
                    return index
                }
                index++
            }
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            val inflater = LayoutInflater.from(parent.getContext())
            val view: View = inflater.inflate(R.layout.item_start_select_language, parent, false)
            return LanguageViewHolder(view)
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            val languageShowBean: LanguageItem = items[position]
            (holder.nameView.value as TextView).setText(
                if (TextUtils.isEmpty(languageShowBean.languageName)) "" else languageShowBean.languageName
            )
            (holder.selectView.value as ImageView).setSelected(languageShowBean.selected)
            // The listener receives the bound position as Any?, and its return value is ignored.
            holder.itemView.setOnClickListener { listener.invoke(position) }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val selectView = lazy { view.findViewById<ImageView>(R.id.iv_check) }
            val nameView = lazy { view.findViewById<TextView>(R.id.tv_name) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language_select
    }

    override fun initViews(bundle: Bundle?) {
        setStatusBarViewHeight(statusBarView.value as View)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared again in onDestroy, so the reference lives only as long as this activity.
        LanguageActivityRef.activity = this
    }

    override fun onDestroy() {
        LanguageActivityRef.activity = null

        // Each cleanup step has its own try, so a failure in ad teardown does not skip emptying
        // the layout or calling super.onDestroy.
        try {
            CameraAdLanguageAd.instance.destroy(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val viewGroup: ViewGroup = bottomAdLayout()
        try {
            viewGroup.removeAllViews()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    fun onAdFinished() {
        // Sets OpenAdManager.skipNextAd and closes this page without starting the guide, unlike
        // confirm.
        OpenAdManager.skipNextAd = true
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this page places the ad again.
        showNativeAd()

        EventValidator.logEvent(this, "newuser", Strings.decode("", ""))
    }

    override fun initListeners() {
        recyclerView().setLayoutManager(LinearLayoutManager(this))
        recyclerView().setAdapter(languageAdapter.value as LanguageAdapter)
        // Opens the list scrolled to the selected language, or to the top when none is selected.
        recyclerView().scrollToPosition((languageAdapter.value as LanguageAdapter).selectedPosition())

        (confirmView.value as View).setOnClickListener { confirm() }
    }

    /** Applies the chosen language, then goes on to the guide. */
    fun confirm() {
        // Saves the list position of the selected row, which is 0 when none is selected.
        LanguageUtil.setSelectedLanguage(this, (languageAdapter.value as LanguageAdapter).selectedPosition())
        EventValidator.logEvent(this, "newuser", Strings.decode("", ""))
        GuideActivity.start(this)
        // finish removes this page from the back stack, so pressing back in the guide does not
        // return here.
        finish()
    }

    fun getPageName(): String {
        return Strings.decode("", "")
    }

    fun recyclerView(): RecyclerView {
        return languageList.value as RecyclerView
    }

    /** Hides the loading animation once a native ad is available. */
    fun hideAdLoading() {
        try {
            // Without a loaded native ad the loading animation keeps running. 8 is View.GONE.
            if (CameraAdLanguageAd.instance.nativeAd != null) {
                (adLoading.value as LottieAnimationView).setVisibility(8)
                val lottieView = adLoading.value as LottieAnimationView
                lottieView.cancelAnimation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun topAdLayout(): LinearLayout {
        return topAdContainer.value as LinearLayout
    }

    fun bottomAdLayout(): LinearLayout {
        return bottomAdContainer.value as LinearLayout
    }

    /** Shows the native ad in the top layout for the large style, otherwise in the bottom layout. */
    fun showNativeAd() {
        // If the style check throws, no view is touched and no ad is shown.
        val largeStyle = try {
            AdManager.isTampered()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            // Large style: the cover is hidden and the top layout is shown even before an ad
            // exists, and the loading animation is left as it is.
            if (largeStyle) {
                (adCover.value as View).setVisibility(8)
                topAdLayout().setVisibility(0)
                try {
                    if (CameraAdLanguageAd.instance.nativeAd != null) {
                        CameraAdLanguageAd.instance.showLanguageAd(this, topAdLayout())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            (adCover.value as View).setVisibility(0)
            topAdLayout().setVisibility(8)
            hideAdLoading()
            try {
                if (CameraAdLanguageAd.instance.nativeAd != null) {
                    CameraAdLanguageAd.instance.showLanguageAd(this, bottomAdLayout())
                    bottomAdLayout().setVisibility(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
