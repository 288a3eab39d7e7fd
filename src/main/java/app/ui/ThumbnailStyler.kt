package app.ui

import android.graphics.Color
import app.strings.Strings
import de.hdodenhof.circleimageview.CircleImageView

/** Border of a logo thumbnail in the logo panel (selected or not). */
object ThumbnailStyler {
    fun applyBorderColor(a: String, b: String, view: CircleImageView) {
        view.borderColor = Color.parseColor(Strings.decode(a, b))
    }
}
