package rating.bar

import android.widget.ImageView

/** Star state of the rating dialog: the stars in reading order and the index last chosen. */
class RatingCallback {
    var listener: RatingCallbackListener? = null
    var selectedIndex = -1
    var active = false
    var views: ArrayList<ImageView> = ArrayList()

    /** A star was chosen; [index] is the star count minus one. */
    fun onRatingSelected(index: Int) {
        selectedIndex = index
    }

    /** The dialog has been on screen long enough for the stars to take taps. */
    fun start() {
        active = true
    }

    class RatingCallbackListener(val callback: RatingCallback)
}
