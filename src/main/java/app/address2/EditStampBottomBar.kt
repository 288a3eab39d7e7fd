/*
 * Sets up a dialog for the edit-stamp screen that sits at the bottom, cancels on an outside touch
 * and has zero offsets.
 */
package app.address2

import app.dialog.BaseBottomDialog
import app.layout.DialogGravity
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampActivity

open class EditStampBottomBar(activity: EditStampActivity) : BaseBottomDialog<EditStampActivity>(activity) {

    override fun isOutsideCancelable(): Boolean = true

    override fun gravity() = DialogGravity.BOTTOM

    /**
     * The options provider is built only on first access.
     */
    val optionsLazy = lazy(EditStampViewProvider(activity, 0))

    override fun verticalOffset() = 0

    override fun horizontalOffset() = 0
}
