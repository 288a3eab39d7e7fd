/*
 * Runs the four-page onboarding pager. initViews loads every GuidePage into the adapter and
 * attaches it with a GuidePageChangeListener. It then fires the first page's selection by hand,
 * because ViewPager sends no selection for the page it starts on. Taps on the next button go to
 * ActivityEventHandler, and events are logged under the newuser category.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.action.ActivityEventHandler
import app.base.BaseActivity
import app.core2.EventValidator
import kotlinx.coroutines.launch
import timestamp.geotag.camera.gpsmapcamera.R

/** Onboarding pages shown after the language choice; the last page leads to Subscribe or Home. */
class GuideActivity : BaseActivity() {

    /**
     * id follows the declaration order, 0 to 3, and textRes is the text for that page.
     */
    enum class GuidePage(val id: Int, val textRes: Int) {
        FIRST(0, R.string.guide_text_first),
        SECOND(1, R.string.guide_text_second),
        THIRD(2, R.string.guide_text_third),
        FOURTH(3, R.string.guide_text_fourth),
    }

    val viewPager: NonSwipeableViewPager by lazy { findViewById(R.id.viewPager) }
    /**
     * Created once per activity, so addAll in initViews adds the pages exactly once per instance.
     */
    val adapter: GuidePagerAdapter by lazy { GuidePagerAdapter(supportFragmentManager) }
    val contentText = lazy { findViewById<TextView>(R.id.tv_guide_content) }
    val nextButton = lazy { findViewById<TextView>(R.id.tv_next) }
    val measureTextView: TextView by lazy { findViewById(R.id.guide_measure_text) }

    val pages: List<GuidePage>
        get() = adapter.pages

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GuideActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_guide

    override fun initViews(savedInstanceState: Bundle?) {
        // Pages are added before the adapter is attached, so the pager counts four pages from the
        // start.
        adapter.pages.addAll(GuidePage.values())
        viewPager.adapter = adapter
        val listener = GuidePageChangeListener(this, this)
        viewPager.addOnPageChangeListener(listener)
        listener.onPageSelected(0)
        // applyContentTextSize receives every page, in a coroutine started after the pager is set
        // up.
        lifecycleScope.launch { applyContentTextSize(pages) }
    }

    override fun initListeners() {
        nextButton.value.setOnClickListener { ActivityEventHandler(this, 7).invoke(it) }
    }

    fun logEvent(event: String) {
        EventValidator.logEvent(this, "newuser", event)
    }
}
