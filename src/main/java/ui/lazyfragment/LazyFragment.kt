package ui.lazyfragment

import app.base.BaseViewBindingFragment

abstract class LazyFragment : BaseViewBindingFragment() {

    var loaded = false
    var firstLoad = true

    // 每次变为可见时调用
    open fun onBecomeVisible() {}

    final override fun E(hidden: Boolean) {
        if (hidden) {
            this.dispatchPause()
        } else {
            this.dispatchResume()
        }
    }

    final override fun H() {
        super.H()
        this.dispatchPause()
    }

    override fun J() {
        super.J()
        this.dispatchResume()
    }

    final override fun W(visible: Boolean) {
        super.W(visible)
        if (visible) {
            this.dispatchResume()
        } else {
            this.dispatchPause()
        }
    }

    fun dispatchPause() {
        if (!loaded) {
            return
        }

        // The flag is cleared before the children are paused, so a second pause returns early.
        loaded = false
        for (fragment in this.h().c.f()) {
            if (fragment is LazyFragment) {
                fragment.dispatchPause()
            }
        }
    }

    fun dispatchResume() {
        // A child stays paused while its LazyFragment parent is not loaded. The parent resumes its
        // children once it loads.
        if (this.v?.let { it is LazyFragment && !it.loaded } == true) {
            return
        }
        if (a < 7) {
            return
        }
        if (r()) {
            return
        }
        if (!J_3) {
            return
        }

        // The loaded flag makes repeat resumes no-ops, so onBecomeVisible runs once per change
        // from hidden to visible.
        if (!loaded) {
            loaded = true
            onBecomeVisible()
            // firstLoad is still true during the first onBecomeVisible call, so overrides can tell
            // the first show apart.
            if (firstLoad) {
                firstLoad = false
            }
            for (fragment in this.h().c.f()) {
                if (fragment is LazyFragment) {
                    fragment.dispatchResume()
                }
            }
        }
    }
}
