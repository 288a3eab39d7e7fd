/*
 * Runs a two-argument callback that branches on type. Type 0 casts the arguments to a name and a
 * parameter map, passes them with target to w6_2.a and returns the result. Any other type takes
 * the first argument as a list of templates and loads it into the EditTemplateActivity's list
 * adapter.
 */
package app.action

import android.view.KeyEvent
import com.inmobi.media.w6_2
import template.TemplateShowBean
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class ListActionHandler(val target: KeyEvent.Callback, val type: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {
        when (type) {
            0 -> {
                val name = first as String
                @Suppress("UNCHECKED_CAST")
                val params = second as Map<String, Any?>
                return w6_2.a(target as w6_2, name, params)
            }
            else -> {
                val templates = first as List<*>
                // An empty list leaves the adapter's current items in place instead of clearing
                // them.
                if (templates.isNotEmpty()) {
                    val adapter = (target as EditTemplateActivity).templateAdapter.value as EditTemplateActivity.TemplateListAdapter
                    // Clear followed by addAll replaces the whole contents, and
                    // notifyDataSetChanged redraws every row because no finer change is reported.
                    adapter.items.clear()
                    adapter.items.addAll(templates as List<TemplateShowBean>)
                    adapter.notifyDataSetChanged()
                }
                return Unit
            }
        }
    }

}
