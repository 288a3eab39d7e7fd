package listeners

import android.content.DialogInterface
import kotlin.system.exitProcess

/**
 * "Exit" on the damaged-install dialog: the app cannot run without the missing part, so it exits.
 */
class NegativeClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        exitProcess(0)
    }
}
