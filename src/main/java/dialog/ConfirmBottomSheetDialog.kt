/*
 * Cancelable yes/no bottom sheet built through create, which inflates dialog_confirm_bottom and
 * wires its buttons; the bare constructor sets no content or listeners.
 */
package dialog

import android.content.Context
import android.view.View
import timestamp.geotag.camera.gpsmapcamera.R

class ConfirmBottomSheetDialog(
    context: Context,
    val onConfirm: () -> Unit
) : BaseBottomSheetDialog(context) {

    companion object {
        /**
         * 创建工厂方法，并设置按钮点击回调
         */
        fun create(
            context: Context,
            onConfirm: () -> Unit
        ): ConfirmBottomSheetDialog {
            val dialog = ConfirmBottomSheetDialog(context, onConfirm)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_confirm_bottom)

            dialog.findViewById<View>(R.id.btn_dialog_cancel)?.setOnClickListener {
                dialog.dismiss()
            }
            // Confirm runs onConfirm before dismissing; cancel and close only dismiss.
            dialog.findViewById<View>(R.id.btn_dialog_confirm)?.setOnClickListener {
                dialog.onConfirm()
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.btn_dialog_close)?.setOnClickListener {
                dialog.dismiss()
            }


            return dialog
        }
    }
}
