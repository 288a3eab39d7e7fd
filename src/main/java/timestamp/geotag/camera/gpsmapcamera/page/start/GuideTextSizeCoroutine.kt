/*
 * Runs as a suspending extension on GuideActivity, so it must be called from a coroutine. It reads
 * strings through the application context and needs at least four pages, or indexing throws.
 */
package timestamp.geotag.camera.gpsmapcamera.page.start

import android.content.Context
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import app.address.awaitLayout
import app.core2.AppContextHolder

/**
 * Lays out the longest of the first four guide texts in the measuring view, then applies
 * the resulting text size to the content text with auto-sizing turned off.
 */
suspend fun GuideActivity.applyContentTextSize(pages: List<GuideActivity.GuidePage>) {
    val context: Context = AppContextHolder.appContext
    val lengths = IntArray(3)
    var text = context.getString(pages[0].textRes)
    val text1 = AppContextHolder.appContext.getString(pages[1].textRes)
    val text2 = AppContextHolder.appContext.getString(pages[2].textRes)
    val text3 = AppContextHolder.appContext.getString(pages[3].textRes)
    val length = text.length
    val length1 = text1.length
    lengths[0] = length1
    val length2 = text2.length
    lengths[1] = length2
    val length3 = text3.length
    lengths[2] = length3
    // On a tie the earliest page wins: page 0 is kept when it matches, otherwise text1, text2 and
    // text3 are checked in order, so lengths 40, 55, 55, 30 pick text1.
    val longest = maxOf(length, *lengths)
    if (longest != length) {
        text = if (longest == length1) {
            text1
        } else if (longest == length2) {
            text2
        } else if (longest == length3) {
            text3
        } else {
            ""
        }
    }
    measureTextView.setText(text)
    // 4 is View.INVISIBLE, so the measuring view still takes part in layout without being drawn.
    measureTextView.setVisibility(4)
    val view: TextView = measureTextView
    awaitLayout(view)

    val textSize = measureTextView.getTextSize()
    // getTextSize returns pixels and unit 0 is COMPLEX_UNIT_PX, so the content view gets exactly
    // the measured size. Mode 0 turns auto-sizing off on the measuring view.
    TextViewCompat.setAutoSizeTextTypeWithDefaults(measureTextView, 0)
    (contentText.value as TextView).setTextSize(0, textSize)
}
