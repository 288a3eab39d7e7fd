/*
 * Shows an alert with the amount rounded to two decimals inside the sub_donate_info text.
 * onConfirm runs on every dismissal, whether by the button or by cancelling.
 */
package dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import java.math.BigDecimal
import java.math.RoundingMode
import timestamp.geotag.camera.gpsmapcamera.R

object AmountConfirmDialog {
    fun showAmountConfirm(context: Context,amount: Float, onConfirm: () -> Unit) {
        AlertDialog.Builder(context).apply {
            // Rounds half up to two places, then formats as a Float, so 4.999f becomes 5.00 and
            // prints as "5.0".
            val amountF= BigDecimal(amount.toDouble()).setScale(2,RoundingMode.HALF_UP).toFloat().toString()
            setMessage(context.getString(R.string.sub_donate_info,amountF))

            // 设置确定按钮
            setPositiveButton(R.string.sure) { dialog, _ ->
                dialog.dismiss()
            }

            setOnDismissListener { it ->
                onConfirm()
            }
            create().show()
        }
    }
}
