/*
 * Holds one process-wide list of widget descriptors, filled once when the object is first
 * accessed, and looks them up by title. Registration order is the list order, so getFactory
 * returns the earliest registered descriptor whose getTitle matches and throws
 * NoSuchElementException when none does.
 */
package app.stamp.template

import app.card.ClockProvider
import app.card.CompactCardType
import app.card.DateCardFactory
import app.card.DateCardType
import app.card.EventCardFactory
import app.card.NoteProvider
import app.card.ScheduleCardFactory
import app.card.TaskProvider
import app.card.TimeCardType
import app.card.TimeWidgetDescriptor
import app.card.WeekdayCardFactory
import app.card.WidgetDescriptor

/**
 * 模板工厂注册中心
 * 管理所有可用的模板工厂
 */
object TemplateRegistry {

    // 所有注册的模板工厂
    @JvmField
    val templates = ArrayList<WidgetDescriptor>()

    /**
     * Runs on first access to the object; the list is a public mutable ArrayList, so anything
     * added to it elsewhere is also visible to getFactory.
     */
    init {
        // 【START】注册新模板的地方
        templates.add(DateCardFactory())
        templates.add(WeekdayCardFactory())
        templates.add(ScheduleCardFactory())

        templates.add(TimeCardType())
        templates.add(CompactCardType())
        templates.add(DateCardType())
        templates.add(ClockProvider())
        templates.add(EventCardFactory())
        templates.add(TaskProvider())
        templates.add(NoteProvider())
        templates.add(TimeWidgetDescriptor())
        // 【END】新增模板时，在这里注册即可
    }

    /** The registered factory whose widgets carry [title] as their name. */
    fun getFactory(title: String): WidgetDescriptor = templates.first { it.getTitle() == title }

}
