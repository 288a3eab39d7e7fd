/*
 * Forwards a settings row click to the item's own listener. When the item shows a subtitle, the
 * holder's subtitle view is passed as the view instead of the clicked one.
 */
package app.discount

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.settings2.SettingItemVo as SettingItem
import app.settings2.SettingItemHolder

class ClickListener(
    private val item: SettingItem,
    private val holder: SettingItemHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        val target: View = if (item.isViewSubtitle) {
            holder.subtitleView.value as AppCompatTextView
        } else {
            view
        }
        item.listener.invoke(target, item)
    }
}
