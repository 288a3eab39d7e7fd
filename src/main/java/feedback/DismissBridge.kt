package feedback

import android.content.DialogInterface
import androidx.appcompat.widget.alpha.activity.FeedbackActivity

/** Photo-source sheet of the feedback page closed: refresh the submit area. */
class DismissBridge(private val activity: FeedbackActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        activity.updateHintVisibility()
    }
}
