/*
 * On click, logs a screen event and marks the activity as waiting for the album and saving. It
 * then attaches a TemplateTaskCallback for this template to the shared SavedAddressProvider and
 * asks that provider to show an ad. Finally it closes the popup. The callback later clears those
 * flags and carries on with the save.
 */
package app.stamp2


import app.strings.Strings
import android.view.View
import android.widget.PopupWindow
import app.address2.SavedAddressProvider
import template.TemplateShowBean
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class TemplatePopupClickListener(
    private val activity: EditTemplateActivity,
    private val state: TemplateShowBean,
    private val popupWindow: PopupWindow,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val eventName = Strings.decode("", "")
        activity.trackScreen(eventName)
        activity.pendingAlbumShow = true
        activity.templateViewModel.savingFlow.value = true
        // The singleton is created on first use here; the callback has to be set before showAd so
        // the ad events reach it.
        if (SavedAddressProvider.instance == null) {
            SavedAddressProvider.instance = SavedAddressProvider()
        }
        val loader = SavedAddressProvider.instance!!
        loader.callback = TemplateTaskCallback(activity, state)
        if (SavedAddressProvider.instance == null) {
            SavedAddressProvider.instance = SavedAddressProvider()
        }
        SavedAddressProvider.instance!!.showAd(activity)
        popupWindow.dismiss()
    }
}
