/*
 * Forwards every toggle of a SwitchRowItem's switch to that item's holder, passing the new checked
 * state.
 */
package dialog

import android.widget.CompoundButton

class CheckedChangeListener(private val owner: SwitchRowItem) :
    CompoundButton.OnCheckedChangeListener {


    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {

        owner.holder.invoke(
            isChecked,
        )

    }
}
