package watermark.template

/** A field a watermark template may show; see [WatermarkTemplates.templateFields]. */
enum class WatermarkField {
    DATETIME,
    ADDRESS,
    COORDINATE,
    MAP
}
