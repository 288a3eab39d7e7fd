/*
 * Bottom sheet listing which photo attributes are missing, built through create from a
 * PicInfoMissVo and a no-info flag. With the flag set it shows a single no-info message; otherwise
 * it shows one bulleted row for each missing date, location or altitude. Both buttons just
 * dismiss, and onShowListener fires after each show.
 */
package dialog

import timestamp.geotag.camera.gpsmapcamera.R
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import app.stampinfo.PicInfoMissVo

/**
 * 底部弹窗：提示缺失的属性，支持取消和直接返回
 */
class MissingPicInfoDialog(
    context: Context,
    private val picInfo: PicInfoMissVo,
    private val hasNoInfo: Boolean,
) : BaseBottomSheetDialog(context) {
    var onShowListener: (() -> Unit)? = null
    /**
     * The listener is invoked after super.show returns, and only when one is set.
     */
    override fun show() {
        super.show()
        onShowListener?.invoke()
    }

    /**
     * 创建 Dialog 的工厂方法，并绑定按钮事件
     */
    companion object {
        fun create(
            context: Context,
            picInfo: PicInfoMissVo,
            hasNoInfo: Boolean,
        ): MissingPicInfoDialog {
            val dialog = MissingPicInfoDialog(context, picInfo, hasNoInfo)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_missing_info_bottom)

            // 设置缺失项文字
            if (dialog.hasNoInfo) {
                // With no info at all the list hint is hidden, and the date, location and altitude
                // rows keep their layout defaults.
                dialog.findViewById<View>(R.id.missing_hint)?.visibility = View.GONE
                dialog.findViewById<TextView>(R.id.missing_hint_no_info)
                    ?.setText(R.string.msg_no_image_info)
            } else {
                // Each Triple holds a row view, a label and a missing flag; for example, only
                // isLocationMiss true leaves just the location row visible.
                val textMap = arrayOf(
                    Triple(R.id.missing_hint_no_date, R.string.item_info_time, dialog.picInfo.isDateMiss),
                    Triple(R.id.missing_hint_no_location, R.string.location, dialog.picInfo.isLocationMiss),
                    Triple(R.id.missing_hint_no_altitude, R.string.altitude, dialog.picInfo.isAltitudeMiss)
                )

                textMap.forEach { (viewId, stringId, isMissing) ->
                    dialog.setRowText(viewId, stringId, isMissing)
                }
            }

            dialog.findViewById<View>(R.id.btn_dialog_cancel)?.setOnClickListener {
                dialog.dismiss()
            }

            dialog.findViewById<View>(R.id.btn_back_missing_info)?.setOnClickListener {
                dialog.dismiss()
            }
            return dialog
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setRowText(viewId: Int, resId: Int, isMissing: Boolean) {
        // Rows absent from the layout are skipped silently; visibility follows isMissing, so rows
        // for data that is present are hidden.
        val textView = findViewById<TextView>(viewId) ?: return
        textView.isVisible = isMissing
        textView.textDirection = View.TEXT_DIRECTION_LOCALE
        textView.text = "· " + context.getString(resId)
    }

}
