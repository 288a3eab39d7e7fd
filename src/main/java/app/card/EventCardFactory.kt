package app.card

import app.strings.Strings

class EventCardFactory : WidgetDescriptor() {
	override val isSupported: Boolean
		get() = true

	override val labelRes: Int
		get() = R.string.pref_mode_title_sleep

	override val title: String
		get() = Strings.text("", "")

	public override fun createWidget(): TimeWidget {
		return EventCard(title)
	}
}
