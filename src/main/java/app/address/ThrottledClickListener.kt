/*
 * Runs the action only when more than interval milliseconds separate now from the time
 * lastClickTime returns. abs makes a future time count the same way, and the listener itself
 * records no click time.
 */
package app.address

import android.view.View

class ThrottledClickListener(
    @JvmField val lastClickTime: Function0<*>,
    @JvmField val interval: Long,
    @JvmField val action: Function1<View, Unit>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (java.lang.Math.abs(System.currentTimeMillis() - (lastClickTime.invoke() as Number).toLong()) > interval) {
            action.invoke(view!!)
        }
    }
}
