package click

import android.app.Activity
import android.view.View

/**
 * A click on a camera page control; [fromShooting] tells whether the page is the shooting page,
 * which decides the analytics category. [name] names the control.
 */
abstract class ClickTask(
    private val host: Activity,
    val name: String,
    val fromShooting: Boolean
) : OnViewClickListener() {
    override fun onViewClick(view: View) {
        run(host)
    }

    abstract fun run(activity: Activity)
}
