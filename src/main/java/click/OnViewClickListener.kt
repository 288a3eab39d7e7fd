package click

import android.view.View

/** Click listener whose subclasses handle the click in [onViewClick]. */
abstract class OnViewClickListener : View.OnClickListener {
    abstract fun onViewClick(view: View)

    override fun onClick(view: View) {
        onViewClick(view)
    }
}
