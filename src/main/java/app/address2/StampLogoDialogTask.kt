package app.address2

import app.action.FragmentClickHandler
import app.logo.LogoPickHandler
import app.logo.LogoUriHandler
import app.menu.LogoMenu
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
        val rootLayout= fragment.rootLayout()
        val settings = fragment.stampSettings
        val logoOption = settings.logoOption
        val savedLogoUri = settings.logoUri
        val stampTextMenuDialog = LogoMenu(rootLayout,
                fontColor,
                logoOption,
                logoSize,
                logoUri,
                savedLogoUri,
                showLogo,
                LogoPickHandler(fragment, 1),
                FragmentClickHandler(fragment, 6),
                LogoUriHandler(fragment, 3),
                StampFragmentAction(fragment, 1))
        stampTextMenuDialog.onDismiss = StampMenuCloseAction(fragment, 1)
        stampTextMenuDialog.show()
        fragment.currentMenu= stampTextMenuDialog
    }
}
