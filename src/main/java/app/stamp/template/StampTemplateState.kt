package app.stamp.template

import template.TemplateShowBean
import timestamp.geotag.camera.gpsmapcamera.base.mvi.IUiState

/**
 * 图章模板的状态
 * 负责管理模板列表和当前选中的模板
 */
data class StampTemplateState(
    val templateList: List<TemplateShowBean> = emptyList(),
    val selectedTemplatePosition: Int = 0,
    val selectedTemplate: TemplateShowBean? = null,
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
) : IUiState
