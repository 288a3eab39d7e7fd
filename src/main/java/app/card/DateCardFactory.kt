/*
 * Describes a widget labelled R.string.clock2, marked unsupported, whose createWidget builds a
 * PhotoCard named by the decoded title.
 */
package app.card

import timestamp.geotag.camera.gpsmapcamera.R
import app.strings.Strings
class DateCardFactory : WidgetDescriptor() {
	override fun isSupported(): Boolean = false

	override fun getLabelRes(): Int = R.string.clock2

	override fun getTitle(): String = Strings.decode("", "")

	public override fun createWidget(): TimeWidget {
		return PhotoCard(getTitle())
	}
}
