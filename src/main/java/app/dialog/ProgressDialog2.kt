package app.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** Blocking spinner shown while a photo is being saved. */
class ProgressDialog2(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun dismissDialog() {
        if (isShowing) dismiss()
    }
}
