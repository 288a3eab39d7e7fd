/*
 * Lists the actions a template view model receives. Actions that carry data are classes, and the
 * ones without data are singleton objects. The base class is abstract, not sealed, so a when over
 * these actions needs an else branch.
 */
package app.stamp.template

import android.graphics.Bitmap
import app.stampinfo.PicCaptureInfoVo

/** User actions the template view models handle. */
abstract class EditTemplateAction {
    class Init(val templateName: String?) : EditTemplateAction()
    class SelectTemplate(val position: Int) : EditTemplateAction()
    class MapBitmapLoaded(val bitmap: Bitmap?) : EditTemplateAction()
    class ApplyOverlay(val value: String) : EditTemplateAction()
    class ApplyCaptureLocation(val info: PicCaptureInfoVo) : EditTemplateAction()
    object SaveImage : EditTemplateAction()
    object Save : EditTemplateAction()
    object RefreshMapBitmap : EditTemplateAction()
    object GotoEditTemplate : EditTemplateAction()
    object Close : EditTemplateAction()
    object NetworkServiceAction : EditTemplateAction()
    object DelayedActionCallback : EditTemplateAction()
}
