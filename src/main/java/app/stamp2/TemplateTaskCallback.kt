/*
 * Reacts to events from the full-screen ad flow started by the template popup. onAdReady and
 * onAdShown both clear the album-pending and saving flags. onAdReady then saves the image for the
 * chosen template, while onAdShown requests another ad and marks a save as pending. onAdClosed
 * only reloads the shared provider.
 */
package app.stamp2

import ads.FullScreenAdLoader
import app.address2.SavedAddressProvider
import template.TemplateShowBean
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class TemplateTaskCallback(
    private val activity: EditTemplateActivity,
    private val state: TemplateShowBean,
) : FullScreenAdLoader.Callback {

    override fun onAdClosed() {
        if (SavedAddressProvider.instance == null) {
            SavedAddressProvider.instance = SavedAddressProvider()
        }
        SavedAddressProvider.instance!!.reload()
    }

    override fun onAdShown() {
        try {
            activity.pendingAlbumShow = false
            activity.templateViewModel.savingFlow.value = false
            if (SavedAddressProvider.instance == null) {
                SavedAddressProvider.instance = SavedAddressProvider()
            }
            val loader = SavedAddressProvider.instance!!
            loader.requestAd(activity)
            // Set only after requestAd returns; if anything before it throws, the exception is
            // logged and no save is marked pending.
            activity.pendingSaveImage = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAdReady() {
        try {
            activity.pendingAlbumShow = false
            activity.templateViewModel.savingFlow.value = false
            activity.gotoSaveImageToStorage(state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
