/*
 * Plain BaseBottomSheetDialog that adds nothing to the base class.
 */
package dialog

import android.content.Context

class DefaultBottomSheetDialog(context: Context) : BaseBottomSheetDialog(context)
