package app.card

import app.strings.Strings

class DateCardFactory : WidgetDescriptor() {
	override val isSupported: Boolean
		get() = false

	override val labelRes: Int
		get() = R.string.clock2

	override val title: String
		get() = Strings.text("", "")

	public override fun createWidget(): TimeWidget {
		return PhotoCard(title)
	}
}
