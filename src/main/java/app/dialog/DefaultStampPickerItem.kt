/*
 * Declares a stamp picker item that passes all six constructor arguments unchanged to
 * BaseStampPickerItem, typed with Any?.
 */
package app.dialog

import android.content.Context

class DefaultStampPickerItem(
    context: Context,
    property: String,
    overrideValue: Boolean,
    copyYOffset: Int,
    overrideFlag: Boolean,
    onOverrideCallback: ((Any?) -> Unit)?
) : BaseStampPickerItem<Any?>(
    context,
    property,
    overrideValue,
    copyYOffset,
    overrideFlag,
    onOverrideCallback
)
