/*
 * Runs a one-argument callback whose branch is fixed by the constructor that built it. Type 0
 * passes the stored Hd, the AdMetaInfo and the argument to Hd.a and returns the result. Type 1
 * handles a template edit click. It builds an event "stamp_<localized title> edit_click" from the
 * template's title id and tracks it on the activity. It then sends one of two EditTemplateAction
 * values to the activity's stamp view model.
 */
package app.action

import app.core2.AppContextHolder
import app.stamp.template.EditTemplateAction
import app.strings.Strings
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Hd
import template.TemplateShowBean
import timestamp.geotag.camera.gpsmapcamera.page.template.EditTemplateActivity

class AdEditClickHandler : Function1<Any?, Any?> {
    /**
     * This is 0 or 1, set by whichever constructor ran, and invoke casts target and extra to match
     * it, so the three fields must stay in step.
     */
    val type: Int
    val target: Any
    val extra: Any

    constructor(target: Hd, extra: AdMetaInfo) {
        type = 0
        this.target = target
        this.extra = extra
    }

    constructor(
        activity: EditTemplateActivity,
        adapter: EditTemplateActivity.TemplateListAdapter,
        template: TemplateShowBean
    ) {
        type = 1
        target = activity
        extra = template
    }

    override fun invoke(arg: Any?): Any? {
        when (type) {
            0 -> {
                // arg must be an InMobiNative here, otherwise the cast throws ClassCastException.
                return Hd.a(target as Hd, extra as AdMetaInfo, arg as InMobiNative)
            }
            else -> {
                val context = AppContextHolder.appContext
                val template = extra as TemplateShowBean
                val event = "stamp_" + EditTemplateActivity.TemplateListAdapter.getLocalizedString(context, template.titleId) + " edit_click"
                val activity = target as EditTemplateActivity
                activity.trackScreen(event)
                // A template type equal to the decoded constant sends NetworkServiceAction, and
                // every other type sends DelayedActionCallback.
                if (template.templateType == Strings.decode("", "")) {
                    activity.getStampViewModel().handleAction(EditTemplateAction.NetworkServiceAction)
                } else {
                    activity.getStampViewModel().handleAction(EditTemplateAction.DelayedActionCallback)
                }
                return Unit
            }
        }
    }

}
