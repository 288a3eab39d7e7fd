/*
 * Cancelable options bottom sheet built through create from dialog_options_bottom. The confirm and
 * album buttons act the same, running onConfirm and then dismissing, while cancel only dismisses;
 * the constructor alone adds no content or listeners.
 */
package dialog

import android.content.Context
import android.view.View
import timestamp.geotag.camera.gpsmapcamera.R

class OptionsBottomSheetDialog(
    context: Context,
    private val onConfirm: () -> Unit
) : BaseBottomSheetDialog(context) {

    companion object {
        /**
         * 创建工厂方法，并设置按钮点击回调
         */
        fun create(
            context: Context,
            onConfirm: () -> Unit
        ): OptionsBottomSheetDialog {
            val dialog = OptionsBottomSheetDialog(context, onConfirm)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_options_bottom)

            dialog.findViewById<View>(R.id.btn_dialog_cancel)?.setOnClickListener {
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.btn_dialog_confirm)?.setOnClickListener {

                dialog.onConfirm()
                dialog.dismiss()
            }
            // Same action as confirm, so the caller cannot tell which of the two buttons was
            // pressed.
            dialog.findViewById<View>(R.id.btn_option_album)?.setOnClickListener {

                dialog.onConfirm()
                dialog.dismiss()
            }

            return dialog
        }
    }
}
