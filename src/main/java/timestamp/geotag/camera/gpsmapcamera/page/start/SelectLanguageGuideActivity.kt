/*
 * Shows three swipeable guide pages in a horizontal list that snaps one page at a time, starting
 * at DEFAULT_INDEX. The next button's clicks go to ClickDispatcher. Each page binds a picture and
 * one of three language layouts by position, and only the third page shows the footer.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.base.BaseActivity
import app.callback.SettingsResolver
import app.callback.ViewResolver
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R
import ui.listeners.ClickDispatcher

class SelectLanguageGuideActivity : BaseActivity() {
    /**
     * Each view is resolved on its first .value read and cast where it is used.
     */
    val guideList = lazy(ViewResolver(this, 16))
    val nextButton = lazy(SettingsResolver(this, 14))

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide_select_language
    }

    override fun initViews(bundle: Bundle?) {
    }

    fun guideRecycler(): RecyclerView {
        return guideList.value as RecyclerView
    }

    override fun initListeners() {
        guideRecycler().setLayoutManager(LinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
        val guideAdapter = GuideAdapter()
        guideRecycler().setAdapter(guideAdapter)
        // PagerSnapHelper settles each fling or drag on a single page, so the list behaves like a
        // pager.
        PagerSnapHelper().attachToRecyclerView(guideRecycler())
        guideRecycler().scrollToPosition(DEFAULT_INDEX)
        (nextButton.value as TextView).setOnClickListener(ClickDispatcher(this, 7))
    }

    fun getPageName(): String {
        return Strings.decode("", "")
    }

    /** Three fixed guide pages; only the last one shows the footer view. */
    class GuideAdapter : RecyclerView.Adapter<GuideAdapter.GuideViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            val view: View = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_guide_select_language, parent, false)
            return GuideViewHolder(view)
        }

        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            (holder.image.value as ImageView).setImageResource(
                when (position) {
                    // Position 2 falls to else, and so would any larger position.
                    0 -> R.drawable.guide_select_l1
                    1 -> R.drawable.guide_select_l2
                    else -> R.drawable.guide_select_l3
                }
            )
            // Every layout is hidden first because holders are recycled and may still show the
            // layout of the page they last bound.
            for (view in holder.languageLayouts) {
                view.setVisibility(8)
            }
            // Indexes languageLayouts by position, which stays in range only because getItemCount
            // is 3 and each holder collects exactly three layouts.
            holder.languageLayouts[position].setVisibility(0)

            (holder.footer.value as View).setVisibility(if (position == 2) 0 else 8)
        }

        override fun getItemCount(): Int {
            // Must not exceed the three language layouts each holder collects, or binding goes out
            // of range.
            return 3
        }

        class GuideViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val image = lazy { view.findViewById<ImageView>(R.id.iv_image) }
            val footer = lazy { view.findViewById<View>(R.id.footerView) }
            val languageLayouts = ArrayList<View>()

            /**
             * Unlike image and footer, these are looked up eagerly, so all three are ready for the
             * loop in onBindViewHolder.
             */
            init {
                languageLayouts.add(view.findViewById(R.id.github_select_lang_1_layout))
                languageLayouts.add(view.findViewById(R.id.github_select_lang_2_layout))
                languageLayouts.add(view.findViewById(R.id.github_select_lang_3_layout))
            }
        }
    }
}
