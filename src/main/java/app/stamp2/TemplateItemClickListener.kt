/*
 * Handles a tap on one template in the list. It runs the adapter's listener first, then tells the
 * activity's view model to select this position, and finally logs an analytics event. The event
 * name includes the template title, resolved through an English configuration context.
 */
package app.stamp2

import android.content.res.Configuration
import android.view.View
import app.core2.AppContextHolder
import app.core2.EventValidator
import app.stamp.template.EditTemplateAction
import template.TemplateShowBean
import timestamp.geotag.camera.gpsmapcamera.page.template.StampTemplateActivity
import java.util.Locale

class TemplateItemClickListener(
    private val callback: StampTemplateActivity.TemplateAdapter,
    private val activity: StampTemplateActivity,
    private val position: Int,
    private val template: TemplateShowBean,
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        callback.listener.invoke()

        activity
            .activityViewModel.handleAction(EditTemplateAction.SelectTemplate(position))

        // The template title is logged in English regardless of the app language.
        val context =
            AppContextHolder.appContext
        val configuration = context.resources.configuration
        // Working on a copy leaves the app context's own configuration and locale unchanged.
        val configuration1 = Configuration(configuration)
        configuration1.setLocale(Locale.ENGLISH)
        val context1 = context.createConfigurationContext(configuration1)
        EventValidator.logEvent(
            activity,
            "template_process",
            "template page_" + context1.getString(template.titleId) + "_click"
        )
    }
}
