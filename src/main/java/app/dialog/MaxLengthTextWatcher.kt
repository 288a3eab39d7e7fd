/*
 * Keeps TextInputDialog.currentInput in step with the edit field and, in hint mode only, cuts the
 * text to maxLength; onTextChanged does all the work.
 */
package app.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

class MaxLengthTextWatcher(
    val owner: TextInputDialog
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // No-op.
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s != null) {
            try {
                val dialog = this.owner
                dialog.currentInput = s.toString()
                // Trim the input to the maximum length when a new text is entered
                if (dialog.currentInput.length > this.owner.maxLength && this.owner.hintMode) {
                    dialog.currentInput = dialog.currentInput.substring(0, this.owner.maxLength)
                    val textView: TextView? = this.owner.inputField
                    if (textView != null) {
                        // Writing the text back fires onTextChanged again, but the shortened text
                        // no longer exceeds maxLength, so the trimming stops there.
                        textView.text = this.owner.currentInput
                    }
                    val editText: EditText? = this.owner.inputField
                    if (editText != null) {
                        editText.setSelection(this.owner.currentInput.length)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // No-op.
    }
}
