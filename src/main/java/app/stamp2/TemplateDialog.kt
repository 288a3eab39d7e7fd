/*
 * Subclasses TextInputDialog, passing every constructor argument through unchanged and adding no
 * behavior.
 */
package app.stamp2

import android.content.Context
import app.dialog.TextInputDialog

class TemplateDialog(
    context: Context, hint: String,
    hintMode: Boolean, maxLength: Int,
    allowEmpty: Boolean, onConfirm: (String) -> Unit
) : TextInputDialog(context, hint, hintMode, maxLength, allowEmpty, onConfirm)
