package timestamp.geotag.camera.gpsmapcamera.page.start

import android.content.Context
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import strings.StringDecoder
import timestamp.geotag.camera.gpsmapcamera.R

/** Updates the guide's content text and button text when a page is selected. */
class GuidePageChangeListener(val activity: GuideActivity, val host: GuideActivity) : ViewPager.h {
    override fun a(offset: Float, position: Int, pixels: Int) {
    }

    override fun b(state: Int) {
    }

    override fun c(position: Int) {
        val contentView = activity.contentText.value as TextView
        val pages: List<GuideActivity.GuidePage> = activity.pages
        val textRes = pages[position].textRes
        val context: Context = host
        contentView.setText(context.getString(textRes))
        val lastIndex = pages.size - 1
        val nextButton = activity.nextButton
        if (position == lastIndex) {
            (nextButton.value as TextView).setText(context.getString(R.string.common_store))
            activity.logEvent(StringDecoder.decode("", ""))
            return
        }
        (nextButton.value as TextView).setText(context.getString(R.string.common_next))
        activity.logEvent("intro" + (position + 1) + "_show")
    }
}
