// Stand-in for Material's ClearTextEndIconDelegate (com.google.android.material.textfield,
// package-private, no public form); only the members that a merged dispatch case calls.
package input

import android.widget.EditText

open class ClearTextButton {
    @JvmField var editText: EditText? = null

    fun refreshState() {}
}
