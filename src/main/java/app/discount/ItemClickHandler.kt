/*
 * Handles a two-argument callback whose branch depends on the constructor's type. Type 0 only
 * checks that the SettingsFragment is attached and does nothing else. Any other type stores the
 * chosen logo URI and index into the StampFragment's stamp settings.
 */
package app.discount

import app.base.BaseViewBindingFragment
import timestamp.geotag.camera.gpsmapcamera.page.stamp.StampFragment

class ItemClickHandler(private val fragment: BaseViewBindingFragment, private val type: Int) : Function2<Any?, Any?, Any> {
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (type) {
            0 -> {
                if (!(fragment as SettingsFragment).isAdded) {
                    return Unit
                }
                return Unit
            }
            else -> {
                // p1 must be a String and p2 an Int. Any other argument types throw
                // ClassCastException here.
                val menuId = p1 as String
                val itemId = p2 as Int
                val fragment = this.fragment as StampFragment
                fragment.stampSettings.stampLogoUri = menuId
                fragment.stampSettings.logoSelectIndex = itemId
                return Unit
            }
        }
    }
}
