package template

import android.graphics.Bitmap

import app.card.TimeWidget

/**
 * 模板展示Bean类
 * 
 * 数据模型类，用于表示模板展示的相关信息。
 * 包含模板类型、订阅状态、选择状态和模板数据等属性。
 */
data class TemplateShowBean constructor(
    /** 模板加载对象 */
    val templateLoad: TimeWidget?=null,
    /** 模板类型标识 */
    var templateType: String="",
    /** 是否需要订阅 */
    val needSubscribeForTemplate: Boolean=false,
    /** 是否已订阅 */
    val hasSubscribed: Boolean = false,
    /** 当前是否被选中 */
    val selected: Boolean = false,
    /** 模板数据 */
    var templateData: MutableMap<String, String>? = null,
    val mapBitmap: Bitmap?=null,
    val titleId: Int=0,
)
