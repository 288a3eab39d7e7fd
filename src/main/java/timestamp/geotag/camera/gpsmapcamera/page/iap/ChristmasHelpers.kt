package timestamp.geotag.camera.gpsmapcamera.page.iap

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** The sale page's A/B event name (debug pref "test_christmas_event"); blank picks style B. */
object ChristmasConfig {
    var event: String? = null
}

/** One sample card of the style B pager. */
class BannerItem(val imageRes: Int, val name: String, val time: String, val address: String)

/** Fills the style B pager with its cards and one indicator dot per card. */
class ChristmasPagerInitializer(
    val activity: ChristmasActivity,
    val viewPager: ViewPager,
    val dots: LinearLayout
) : Runnable {
    override fun run() {
        val items = ArrayList<BannerItem>()
        viewPager.adapter = ChristmasActivity.BannerPagerAdapter(activity, items)
        dots.removeAllViews()
        for (i in items.indices) {
            val dot = ImageView(activity)
            ChristmasActivity.updateIndicatorDot(dot, i == 0)
            dots.addView(dot)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                for (i in 0 until dots.childCount) {
                    ChristmasActivity.updateIndicatorDot(dots.getChildAt(i), i == position)
                }
            }
        })
    }
}

/** Paints text with a vertical gradient over one line height. */
class GradientTextSpan(val colors: IntArray, val lineHeight: Int) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        tp.shader = LinearGradient(0f, 0f, 0f, lineHeight.toFloat(), colors, null, Shader.TileMode.CLAMP)
    }
}

/** Resumes the waiting coroutine at the view's next layout. */
class NextLayoutListener(val continuation: CancellableContinuation<Unit>) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, or: Int, ob: Int) {
        v.removeOnLayoutChangeListener(this)
        if (continuation.isActive) continuation.resume(Unit)
    }
}

/** Close button of the sale page. */
class IndexedClickListener(val activity: ChristmasActivity, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}

/** Buy button of the sale page: the lifetime remove.ads purchase. */
class IndexedClickHandler(val activity: ChristmasActivity, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.adsHelper.iapKey(activity)
    }
}
