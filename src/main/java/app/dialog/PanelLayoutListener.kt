package app.dialog

import android.view.View

/** Re-anchors [panel] below the view once that view has been laid out again. */
class PanelLayoutListener(val panel: BasePopupPanel) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)
        panel.adjustForAnchor(v)
    }
}
