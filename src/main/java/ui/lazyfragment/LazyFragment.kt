/*
 * Tracks whether a fragment is really visible by funnelling hide/show, pause/resume and
 * user-visible-hint changes into dispatchResume and dispatchPause, which flip loaded and pass the
 * change on to child LazyFragments. onBecomeVisible fires only on a false-to-true change of
 * loaded, so a repeated resume signal does not call it twice.
 */
package ui.lazyfragment

import app.base.BaseViewBindingFragment

abstract class LazyFragment : BaseViewBindingFragment() {

    /**
     * True from the moment onBecomeVisible fires until the next dispatchPause.
     */
    var loaded = false
    /**
     * Cleared only after the first onBecomeVisible returns, so that callback still sees true on
     * the first visible transition.
     */
    var firstLoad = true

    // 每次变为可见时调用
    open fun onBecomeVisible() {}

    final override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            this.dispatchPause()
        } else {
            this.dispatchResume()
        }
    }

    final override fun onPause() {
        super.onPause()
        this.dispatchPause()
    }

    /**
     * Unlike onPause this stays open; an override that skips super never reaches dispatchResume.
     */
    override fun onResume() {
        super.onResume()
        this.dispatchResume()
    }

    final override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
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

        loaded = false
        for (fragment in this.childFragmentManager.fragments) {
            if (fragment is LazyFragment) {
                fragment.dispatchPause()
            }
        }
    }

    fun dispatchResume() {
        // A child stays unloaded while its LazyFragment parent is unloaded; the parent resumes its
        // children once it loads itself.
        if (this.parentFragment?.let { it is LazyFragment && !it.loaded } == true) {
            return
        }
        if (!isResumed) {
            return
        }
        if (isHidden) {
            return
        }
        if (!userVisibleHint) {
            return
        }

        if (!loaded) {
            loaded = true
            onBecomeVisible()
            if (firstLoad) {
                firstLoad = false
            }
            // Children run only after loaded is set here, so their parent check above passes.
            for (fragment in this.childFragmentManager.fragments) {
                if (fragment is LazyFragment) {
                    fragment.dispatchResume()
                }
            }
        }
    }
}
