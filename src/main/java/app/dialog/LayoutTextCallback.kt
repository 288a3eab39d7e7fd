/*
 * Handles a picked recent address by ignoring the index, storing the address as the picker's
 * currentText, forwarding it to onConfirm and attaching a PanelLayoutListener to the stamp
 * contents view.
 */
package app.dialog

import android.view.View
import timestamp.geotag.camera.gpsmapcamera.R

class LayoutTextCallback(
    val owner: RecentStampsPicker
) : Function2<Int, String, Unit> {
    override fun invoke(index: Int, address: String) {
        owner.currentText = address
        owner.onConfirm.invoke(address)
        val selected = owner.root.findViewById<View>(R.id.stamp_contents_view)
        selected.addOnLayoutChangeListener(PanelLayoutListener(owner))
    }
}
