package app.dialog

import android.view.View

class LayoutTextCallback(
    val owner: RecentStampsPicker
) : Function2<Int, String, Unit> {
    override fun invoke(index: Int, address: String) {
        owner.currentText = address
        owner.onConfirm.invoke(address)
        val selected = owner.root.findViewById<View>(2131297154)
        selected.addOnLayoutChangeListener(PanelLayoutListener(owner))
    }
}
