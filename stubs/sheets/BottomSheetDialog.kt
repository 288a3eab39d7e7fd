// Stand-in for a feedback library's bottom sheet (not served): a Material bottom sheet; Factory.create
// makes one with the theme themeId.
package sheets

import android.content.Context

open class BottomSheetDialog(context: Context, theme: Int) :
    com.google.android.material.bottomsheet.BottomSheetDialog(context, theme) {
    companion object {
        @JvmField var themeId = 0
    }

    object Factory {
        @JvmStatic
        fun create(context: Context): BottomSheetDialog = BottomSheetDialog(context, themeId)
    }
}
