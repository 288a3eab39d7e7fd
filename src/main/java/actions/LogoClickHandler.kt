package actions

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.address2.StampContentsItem
import app.address2.StampLogoDialogTask
import kotlinx.coroutines.launch
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

/**
 * Logo row of the stamp editor: opens the logo panel (switch, saved logos, add a new logo from the
 * album) with the logo stored in the fragment's stamp settings selected.
 */
class LogoClickHandler(val fragment: StampFragment, val kind: Int) : (View, StampContentsItem) -> Unit {
    override fun invoke(view: View, item: StampContentsItem) {
        val settings = fragment.stampSettings
        fragment.lifecycleScope.launch {
            StampLogoDialogTask(fragment, settings.logoSelectIndex, -1, "", false).invoke(this)
        }
    }
}
