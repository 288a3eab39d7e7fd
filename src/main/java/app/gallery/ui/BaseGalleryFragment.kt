package app.gallery.ui

import app.base.BaseViewBindingFragment
import app.callbacks2.SupplierDispatcher

abstract class BaseGalleryFragment : BaseViewBindingFragment() {
    @JvmField
    val binding = lazy(SupplierDispatcher(this, 7))
}
