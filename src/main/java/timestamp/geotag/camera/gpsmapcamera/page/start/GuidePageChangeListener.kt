/*
 * When the pager selects a page, shows that page's text from the activity's page list and relabels
 * the next button: the last page gets the store label and its own event, every other page gets the
 * next label and an event numbered from one. The two scroll callbacks are left empty.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import android.content.Context
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.R

/** Updates the guide's content text and button text when a page is selected. */
class GuidePageChangeListener(val activity: GuideActivity, val host: GuideActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, offset: Float, pixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageSelected(position: Int) {
        val contentView = activity.contentText.value as TextView
        val pages: List<GuideActivity.GuidePage> = activity.pages
        val textRes = pages[position].textRes
        // host is used only as the Context for string lookups.
        val context: Context = host
        contentView.setText(context.getString(textRes))
        val lastIndex = pages.size - 1
        val nextButton = activity.nextButton
        if (position == lastIndex) {
            (nextButton.value as TextView).setText(context.getString(R.string.common_store))
            activity.logEvent(Strings.decode("", ""))
            return
        }
        (nextButton.value as TextView).setText(context.getString(R.string.common_next))
        // Positions start at zero, so position 0 logs intro1_show.
        activity.logEvent("intro" + (position + 1) + "_show")
    }
}
