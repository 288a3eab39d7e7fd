/*
 * Stores a level and config; otherwise behaves exactly like BaseBottomSheetDialog.
 */
package dialog

import android.content.Context
import app.gallery.ui.ListUpdateAction

class ConfigBottomSheetDialog(
    context: Context,
    private val level: Int,
    private val config: ListUpdateAction
) : BaseBottomSheetDialog(context)
