/*
 * Decides which watermark elements a template may show and builds the WatermarkMask for a loaded
 * template. buildMask takes one of two paths: names in originTemplates use the user's stamp
 * configuration through a snapshot, and every other name intersects its whitelist in
 * templateFields with the data actually supplied.
 */
package watermark.template

import android.content.Context
import android.graphics.Bitmap
import app.card.TimeWidget
import app.stamp2.StampDateTextInfo

/**
 * 水印模板注册表：每个模板对应一组允许启用的水印字段。
 * 构造蒙版时按此表剪裁 [WatermarkMask]，未声明的字段不会进入蒙版。
 */
object WatermarkTemplates {

    /**
     * Names in this set bypass templateFields entirely and use the configuration path.
     */
    val originTemplates: Set<String> = setOf("origin_tem")

    /**
     * 各模板允许启用的字段集合（白名单）。
     */
    val templateFields: Map<String, Set<WatermarkField>> = mapOf(
        // 时间水印 → 时间 + 地址
        "time_stamp_tem" to setOf(WatermarkField.DATETIME, WatermarkField.ADDRESS),
        // 安防巡查 → 时间 + 地址 + 坐标 + 地图
        "security_patrol_tem" to setOf(WatermarkField.DATETIME, WatermarkField.ADDRESS, WatermarkField.COORDINATE, WatermarkField.MAP),
        // 员工打卡 → 时间 + 地址
        "clock_in_tem" to setOf(WatermarkField.DATETIME, WatermarkField.ADDRESS),
        // Customize → 仅时间
        "Customize_tem" to setOf(WatermarkField.DATETIME),
        // 保洁清洁 → 时间 + 地址
        "clean_tem" to setOf(WatermarkField.DATETIME, WatermarkField.ADDRESS),
        // 外卖配送 → 时间 + 地址 + 地图
        "delivery_tem" to setOf(WatermarkField.DATETIME, WatermarkField.ADDRESS, WatermarkField.MAP),
        // 行程日志 → 仅地址
        "travel_days_tem" to setOf(WatermarkField.ADDRESS),
        // 每日美食 → 仅时间
        "foodie_mark_tem" to setOf(WatermarkField.DATETIME),
        // 运动打卡 → 时间 + 地址
        "exercise_days_tem" to setOf(WatermarkField.DATETIME, WatermarkField.ADDRESS),
        // 晴天抓拍 → 时间 + 地址 + 座标
        "bliss_capture_tem" to setOf(WatermarkField.DATETIME, WatermarkField.ADDRESS, WatermarkField.COORDINATE),
    )

    /** 按模板与上下文数据构造蒙版。Origin 模板按用户配置构造，其它按白名单与数据交集。 */
    fun buildMask(
        context: Context,
        templateLoad: TimeWidget,
        stampValue: Map<String, String>?,
        mapBitmap: Bitmap?,
    ): WatermarkMask {
        // The lookup is an exact, case-sensitive string match, e.g. Customize_tem.
        val templateType = templateLoad.name
        if (templateType in originTemplates) {
            val snapshot = StampDateTextInfo(context).toSnapshot()
            // Compass is always false on this path whatever the configuration holds.
            return WatermarkMask.Factory.fromConfig(snapshot, hasCompass = false)
        }
        // An unknown template name gives an empty set, so every flag comes out false.
        val allowed = templateFields[templateType].orEmpty()
        // Datetime follows the whitelist alone, while address, coordinate and map also need data:
        // for delivery_tem with stampValue holding a non-empty address and a null mapBitmap,
        // datetime and address are true and map is false; a null stampValue turns off address and
        // coordinate.
        return WatermarkMask(
            hasDatetime = WatermarkField.DATETIME in allowed,
            hasAddress = (WatermarkField.ADDRESS in allowed) && stampValue?.get("address").isNullOrEmpty().not(),
            hasCoordinate = (WatermarkField.COORDINATE in allowed) && stampValue?.get("coordinate").isNullOrEmpty().not(),
            hasMap = (WatermarkField.MAP in allowed) && mapBitmap != null,
        )
    }
}
