/*
 * Shows a bottom-sheet dialog that can only be closed through its own views. onCreate inflates the
 * layout and blocks outside touches, cancel requests and back presses. It also pins the sheet
 * expanded with BottomSheetStateListener. The image and the cancel text simply dismiss the dialog,
 * while the underlined link first opens this app's system details page. onStart anchors the window
 * to the bottom of the screen at full width.
 */
package app.stamp2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dialog.BaseBottomSheetDialog
import timestamp.geotag.camera.gpsmapcamera.R

class PermissionDialog(context: Context) : BaseBottomSheetDialog(context) {

    /**
     * Kotlin lazy caches its first result, so these views must first be read after setContentView;
     * an earlier read would keep null for good.
     */
    private val imageView by lazy {
        findViewById<ImageView>(R.id.imageView)
    }
    private val cancelButton by lazy {
        findViewById<TextView>(R.id.tv_cancle)
    }
    private val settingsLink by lazy {
        findViewById<TextView>(R.id.tv_link)
    }

    /**
     * Any argument is replaced by false, so callers can never make the dialog cancelable.
     */
    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_permission)

        setCanceledOnTouchOutside(false)

        // If the layout has no sheet container with this id, the sheet is not pinned open.
        findViewById<View>(R.id.design_bottom_sheet)?.let { sheet ->
            val behavior = BottomSheetBehavior.from(sheet)
            val listener = BottomSheetStateListener(behavior)
            behavior.setBottomSheetCallback(listener)
        }

        // The callback is enabled and does nothing, so back presses are consumed while the dialog
        // is the lifecycle owner.
        onBackPressedDispatcher.addCallback(this, BackPressCallback(true))

        imageView?.setOnClickListener {
            closeDialogOnTap()
        }

        settingsLink?.setOnClickListener {
            openAppSettings()
        }

        cancelButton?.setOnClickListener {
            closeDialog()
        }

        val mySpannableString = SpannableString(context.getString(R.string.app_settings))
        // The underline covers the whole string, from 0 to its length.
        mySpannableString.setSpan(UnderlineSpan(), 0, mySpannableString.length, 0)
        settingsLink?.text = mySpannableString
    }

    fun closeDialogOnTap() {
        dismiss()
    }

    fun openAppSettings() {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // A package: Uri with this app's package name sends the details settings screen to this
        // app.
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
        // The dialog is dismissed after the settings screen is launched, so returning to the app
        // does not show it again.
        dismiss()
    }

    fun closeDialog() {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // window!! throws if the dialog has no window; that case is caught and logged, and the
        // default layout is kept.
        try {
            val windowParams: WindowManager.LayoutParams = window!!.attributes
            // 80 is Gravity.BOTTOM, -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the window is
            // bottom-aligned, full-width and only as tall as its content.
            windowParams.gravity = 80
            windowParams.width = -1
            windowParams.height = -2
            window!!.attributes = windowParams
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
