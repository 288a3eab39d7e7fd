/*
 * Single callback class that branches on kind: kind 0 serves DateFormatPanel selections, and any
 * other kind releases a PermitHolder target. It always returns Unit.
 */
package app.dialog

import timestamp.geotag.camera.gpsmapcamera.R
import android.content.Context
import android.view.View
import app.core2.EventValidator
import app.semaphore.PermitHolder
import app.strings.Strings
class ResultHandler(val kind: Int, val target: Any, val extra: Any) :
    (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        val captured: Any
        when (kind) {
            0 -> {
                val formatKey = p1 as String
                val adapter = target as DateFormatPanel
                // Previews the format, then hooks a PanelLayoutListener on rootContainer and logs
                // the pick with formatKey as its value.
                adapter.onFormatSelected.invoke(formatKey)
                captured = extra as Context

                adapter.root.findViewById<View>(R.id.rootContainer)
                    .addOnLayoutChangeListener(PanelLayoutListener(adapter))

                EventValidator.logEvent(captured, "click_" + Strings.decode("", ""), formatKey)
            }

            else -> {
                p1 as Throwable?
                captured = extra
                // Any other kind expects a PermitHolder target and a nullable Throwable argument,
                // and releases the permit in either case.
                target as PermitHolder
                target.release()
            }
        }
        return Unit
    }
}
