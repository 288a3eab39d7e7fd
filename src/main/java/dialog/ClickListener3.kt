package dialog

import android.app.Dialog
import android.view.View
import app.gallery.ui.VideoFragment

/** Click listener shared by several screens; [kind] picks what a click on [target] does. */
class ClickListener3(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as Dialog).dismiss()
            else -> {
                // The play button pauses a playing video and starts a stopped one.
                val fragment = target as VideoFragment
                if (fragment.player?.playWhenReady == true) {
                    fragment.pausePlayback()
                } else {
                    fragment.startPlayback()
                }
            }
        }
    }
}
