package timestamp.geotag.camera.gpsmapcamera.page.start

import ads.AdFinishListener
import ads.manager.AdManager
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
import appcore.EventLogger
import app.base.BaseActivity
import callbacks.LoadAdCallback
import callbacks.ShowAdCallback
import clicks.ConfirmClickListener
import com.airbnb.lottie.LottieAnimationView
import helper.ActivitySetup
import holderviews.LanguageNameLookup
import holderviews.SelectIconLookup
import languages.LanguageListener
import lazyviews.AdCoverLookup
import lazyviews.AdLoadingLookup
import lazyviews.BottomAdLayoutLookup
import lazyviews.ConfirmViewLookup
import lazyviews.LanguageAdapterLookup
import lazyviews.LanguageListLookup
import lazyviews.StatusBarLookup
import lazyviews.TopAdLayoutLookup
import nativead.NativeAdConfig
import nativead.NativeAdManager
import setup.ScreenSetup
import startpages.LanguageItemClickListener
import statusbar.StatusBarStyle
import strings.StringDecoder
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.common.ad.openad.OpenAdManager
import util.ActivityStarter

class SelectLanguageActivity : BaseActivity(), AdFinishListener {
    val confirmView = lazy(ConfirmViewLookup(this, 14))
    val languageList = lazy(LanguageListLookup(this, 17))
    val bottomAdContainer = lazy(BottomAdLayoutLookup(this, 18))
    val adLoading = lazy(AdLoadingLookup(this, 19))
    val adCover = lazy(AdCoverLookup(this, 20))
    val topAdContainer = lazy(TopAdLayoutLookup(this, 16))
    val statusBarView = lazy(StatusBarLookup(this, 24))
    val languageAdapter = lazy(LanguageAdapterLookup(this, 13))

    data class LanguageShowBean(
        val languageName: String,
        var selected: Boolean
    )

    companion object {
        /** Opens the language page; bits 2 and 4 of [mask] select the default extras. */
        fun start(context: Context, source: String?, mask: Int) {
            val flag = (mask and 2) == 0
            val extraSource = if ((mask and 4) != 0) StringDecoder.decode("", "") else source

            val intent = Intent(context, SelectLanguageActivity::class.java)
            intent.putExtra(StringDecoder.decode("", ""), extraSource)
            intent.putExtra(StringDecoder.decode("", ""), flag)
            ActivityStarter.start(context, intent)
        }
    }

    class LanguageAdapter(
        val languages: ArrayList<LanguageShowBean>,
        val listener: LanguageListener
    ) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

        /** Index of the first selected language, or 0 when none is selected. */
        fun selectedPosition(): Int {
            var index = 0
            for (language in languages) {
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
            val languageShowBean: LanguageShowBean = languages[position]
            (holder.nameView.value as TextView).setText(
                if (TextUtils.isEmpty(languageShowBean.languageName)) "" else languageShowBean.languageName
            )
            (holder.selectView.value as ImageView).setSelected(languageShowBean.selected)
            holder.itemView.setOnClickListener(LanguageItemClickListener(this, position))
        }

        override fun getItemCount(): Int {
            return languages.size
        }

        class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val selectView = lazy(SelectIconLookup(view, 3))
            val nameView = lazy(LanguageNameLookup(view, 5))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language_select
    }

    override fun initView(bundle: Bundle?) {
        setStatusBarViewHeight(statusBarView.value as View)
        StatusBarStyle.apply(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySetup.apply(this)
        ScreenSetup.apply(this)

        AdFinishListener.listener = this

        val loader = AdManager.loader
        if (loader != null) {
            loader.load(StringDecoder.decode("", ""), false, LoadAdCallback(7))
        }
    }

    override fun onDestroy() {
        AdFinishListener.listener = null

        try {
            NativeAdManager.get()
            NativeAdManager.get().destroy(this)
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

    override fun onAdFinished() {
        OpenAdManager.skipNextShow = true
        finish()
    }

    override fun onResume() {
        super.onResume()
        val loader = AdManager.loader
        if (loader != null) {
            loader.show(StringDecoder.decode("", ""), ShowAdCallback(7))
        }

        EventLogger.log(this, "newuser", StringDecoder.decode("", ""))
    }

    override fun initData() {
        recyclerView().setLayoutManager(LinearLayoutManager(this))
        recyclerView().setAdapter(languageAdapter.value as LanguageAdapter)
        recyclerView().i0((languageAdapter.value as LanguageAdapter).selectedPosition())

        (confirmView.value as View).setOnClickListener(ConfirmClickListener(this, 4))

        NativeAdManager.get()
    }

    override fun getPageName(): String {
        return StringDecoder.decode("", "")
    }

    fun recyclerView(): RecyclerView {
        return languageList.value as RecyclerView
    }

    /** Hides the loading animation once a native ad is available. */
    fun hideAdLoading() {
        try {
            if (NativeAdManager.get().nativeAd != null) {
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
        val largeStyle = try {
            NativeAdConfig.isLargeStyle()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            if (largeStyle) {
                (adCover.value as View).setVisibility(8)
                topAdLayout().setVisibility(0)
                try {
                    if (NativeAdManager.get().nativeAd != null) {
                        NativeAdManager.get().show(this, topAdLayout())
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
                if (NativeAdManager.get().nativeAd != null) {
                    NativeAdManager.get().show(this, bottomAdLayout())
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
