/*
 * Describes the supported widget labelled R.string.pref_mode_title_sleep, whose createWidget
 * builds an EventCard named by the decoded title.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
class EventCardFactory : WidgetDescriptor() {
	override fun isSupported(): Boolean = true

	override fun getLabelRes(): Int = R.string.pref_mode_title_sleep

	override fun getTitle(): String = Strings.decode("", "")

	public override fun createWidget(): TimeWidget {
		return EventCard(getTitle())
	}
}
