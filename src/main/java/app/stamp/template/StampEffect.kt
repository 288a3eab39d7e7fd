/*
 * Lists the one-shot effects a template view model sends to its screen. Effects without data are
 * singleton objects. The base class is abstract, not sealed, so a when over these effects needs an
 * else branch.
 */
package app.stamp.template

import template.TemplateShowBean

/** One-shot effects sent by the template view models to their screens. */
abstract class StampEffect {
    object RequestRefresh : StampEffect()
    object Refresh : StampEffect()
    object ScheduleRefresh : StampEffect()
    object Close : StampEffect()
    object Finished : StampEffect()
    object Loading : StampEffect()
    object Progress : StampEffect()
    object Idle : StampEffect()
    object Cancelled : StampEffect()
    object Error : StampEffect()
    object ChoosePhoto : StampEffect()
    object PickPhoto : StampEffect()
    object ShowAlert : StampEffect()
    object OpenStamp : StampEffect()
    /**
     * Each effect from here down carries the TemplateShowBean the screen acts on, for example the
     * template to show, edit, select or apply.
     */
    class ShowTemplate(val bean: TemplateShowBean) : StampEffect()
    class NavigateToSetting(val bean: TemplateShowBean) : StampEffect()
    class EditTemplate(val bean: TemplateShowBean) : StampEffect()
    class OpenEditTemplate(val bean: TemplateShowBean) : StampEffect()
    class EditStampText(val bean: TemplateShowBean) : StampEffect()
    class SelectTemplate(val bean: TemplateShowBean) : StampEffect()
    class ApplyTemplate(val bean: TemplateShowBean) : StampEffect()
}
