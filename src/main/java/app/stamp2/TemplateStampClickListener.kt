/*
 * Handles a tap on one template entry. It tells the stamp view model to select the template at
 * index, then tracks an event named from the template's localized title, such as
 * stamp_<title>_click.
 */
package app.stamp2

import android.view.View
import app.core2.AppContextHolder
import app.stamp.template.EditTemplateAction
import template.TemplateShowBean
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class TemplateStampClickListener(
    private val activity: EditTemplateActivity,
    private val index: Int,
    adapter: EditTemplateActivity.TemplateListAdapter,
    private val state: TemplateShowBean,
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.getStampViewModel().handleAction(EditTemplateAction.SelectTemplate(index))
        activity.trackScreen("stamp_" + EditTemplateActivity.TemplateListAdapter.getLocalizedString(AppContextHolder.appContext, state.titleId) + "_click")
    }
}
