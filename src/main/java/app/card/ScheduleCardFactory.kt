package app.card

import app.strings.Strings

class ScheduleCardFactory : WidgetDescriptor() {
	override val isSupported: Boolean
		get() = true

	override val labelRes: Int
		get() = R.string.clock

	override val title: String
		get() = Strings.text("", "")

	public override fun createWidget(): TimeWidget {
		return ScheduleCard(title)
	}
}
