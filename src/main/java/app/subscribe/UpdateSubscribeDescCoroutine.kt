/*
 * Gives the three subscription description views one shared text size that fits the longest of
 * their texts. Each view is capped at 70% of the screen width. The size starts from the dp_12
 * dimension and shrinks one pixel at a time until a Paint measurement of the longest text fits
 * within the cap minus 50 pixels. Any exception, such as a missing view, is printed, and the views
 * may be left unchanged or partly updated.
 */
package app.subscribe

import android.graphics.Paint
import android.util.TypedValue
import android.widget.TextView
import app.core2.AppContextHolder
import timestamp.geotag.camera.gpsmapcamera.R
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity

internal fun SubscribeActivity.updateSubscribeDescTv() {

        try {
            val maxWidth = (getScreenWidth() * 0.7).toInt()
            val tvWeekly = findViewById<TextView>(R.id.id_subscribe_desc_tv)
            val tvMonthly = findViewById<TextView>(R.id.id_subscribe_desc_tv2)
            val tvYearly = findViewById<TextView>(R.id.id_subscribe_desc_tv3)
            tvWeekly.maxWidth = maxWidth
            tvMonthly.maxWidth = maxWidth
            tvYearly.maxWidth = maxWidth

            // Ties go to the first view in the order weekly, monthly, yearly. Length counts
            // characters, so the longest string is not always the widest once drawn.
            val longestText = when (maxOf(
                tvWeekly.text.length, tvMonthly.text.length, tvYearly.text.length
            )) {
                tvWeekly.text.length -> tvWeekly.text.toString()
                tvMonthly.text.length -> tvMonthly.text.toString()
                else -> tvYearly.text.toString()
            }

            // Shrink the text size until the longest description fits
            var textSize = AppContextHolder.appContext.resources.getDimension(R.dimen.dp_12)
            val paint = Paint().apply { this.textSize = textSize }
            var textWidth = paint.measureText(longestText)

            // For example, a 1080 px screen gives a cap of 756, so the text must measure at most
            // 706 px. The size check ends the loop once the size reaches zero or less.
            while (textWidth > maxWidth - 50 && textSize > 0) {
                textSize -= 1f
                paint.textSize = textSize
                textWidth = paint.measureText(longestText)
            }

            // Pixel units are used because textSize came from getDimension, which already returns
            // pixels.
            tvWeekly.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            tvMonthly.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            tvYearly.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
