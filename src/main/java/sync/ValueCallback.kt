package sync

import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

/** Opacity seek bar of the stamp background panel: shows the new opacity in the stamp preview. */
class ValueCallback(val kind: Int, val target: Any, val extra: Any) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        val fragment = target as StampFragment
        fragment.stampSettings.stampBgColorOpacity = arg as Int
        fragment.contentsView.invalidate()
        return Unit
    }
}
