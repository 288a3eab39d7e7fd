/*
 * Describes the supported widget labelled R.string.clock, whose createWidget builds a ScheduleCard
 * named by the decoded title.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
class ScheduleCardFactory : WidgetDescriptor() {
	override fun isSupported(): Boolean = true

	override fun getLabelRes(): Int = R.string.clock

	override fun getTitle(): String = Strings.decode("", "")

	public override fun createWidget(): TimeWidget {
		return ScheduleCard(getTitle())
	}
}
