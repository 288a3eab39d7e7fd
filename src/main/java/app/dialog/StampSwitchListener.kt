/*
 * Forwards each check change of a switch to its owner's switchCallback, and only when the switch
 * turns on starts StampPickerItemCoroutine through launchOnIO with the owner's scope.
 */
package app.dialog

import android.widget.CompoundButton
import app.address.launchOnIO

class StampSwitchListener(
    val owner: StampPickerItemBase
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        owner.switchCallback.invoke(owner.checkedCallback, isChecked)
        if (isChecked) {
            launchOnIO(owner.scope) {
                StampPickerItemCoroutine(owner)
            }
        }
    }
}
