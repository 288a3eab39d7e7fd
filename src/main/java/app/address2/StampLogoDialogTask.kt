/*
 * Builds a logo picker dialog from the given color, size, URI and visibility, plus the fragment's
 * saved logo switch and URI. Its handlers route back to the fragment, and the dialog stays the
 * fragment's listener until it is dismissed.
 */
package app.address2

import app.action.ActivityEventHandler
import app.dialog.StampPickerItem
import app.discount.HomeAction
import app.discount.ItemClickHandler
import kotlinx.coroutines.CoroutineScope
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

/** Opens the stamp logo menu on the fragment from a coroutine. */
class StampLogoDialogTask(
    val fragment: StampFragment,
    val fontColor: Int,
    val logoSize: Int,
    val logoUri: String,
    val showLogo: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val rootLayout= fragment.rootLayout
        val settings = fragment.stampSettings
        val logoOption = settings.stampLogoIsOpen
        // The stored URI is passed alongside logoUri, so the dialog receives both values.
        val savedLogoUri = settings.stampLogoUri
        val stampTextMenuDialog = StampPickerItem(rootLayout,
                fontColor,
                logoOption,
                logoSize,
                logoUri,
                savedLogoUri,
                showLogo,
                ItemClickHandler(fragment, 1),
                ActivityEventHandler(fragment, 6),
                HomeAction(fragment, 3),
                StampResetFunction(fragment, 1))
        stampTextMenuDialog.dismissCallback = { fragment.listener = null }
        stampTextMenuDialog.show()
        // The listener is registered after show; the dismiss callback set above clears it.
        fragment.listener= stampTextMenuDialog
    }
}
