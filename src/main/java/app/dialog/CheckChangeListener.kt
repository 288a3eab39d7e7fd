/*
 * Forwards each check change to the stamp's appDetailsCallback and stores it as "true" or "false"
 * in currentAppId.
 */
package app.dialog

import android.widget.CompoundButton

class CheckChangeListener(private val stamp: StampPickerItem) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        stamp.appDetailsCallback.invoke(isChecked)
        stamp.currentAppId = isChecked.toString()
    }
}
