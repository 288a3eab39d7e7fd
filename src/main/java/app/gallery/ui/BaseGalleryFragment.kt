/*
 * Gives each gallery page fragment a lazily computed media item, obtained by invoking
 * SupplierDispatcher with this fragment and 7 and casting the result to MediaFileInfo.
 */
package app.gallery.ui

import app.base.BaseViewBindingFragment
import app.callbacks2.SupplierDispatcher
import app.camera.media.FileHelper

abstract class BaseGalleryFragment : BaseViewBindingFragment() {
    @JvmField
    val binding = lazy { SupplierDispatcher(this, 7)() as FileHelper.MediaFileInfo }
}
