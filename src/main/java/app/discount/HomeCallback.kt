/*
 * A single-argument home fragment callback chosen by kind. Kind 0 ignores its Boolean; when the
 * subscription is missing, it hides the home frame and dispatches a dismiss action to the purchase
 * view model. Any other kind treats the argument as a clicked View and asks the home view model to
 * request location permission through the fragment's intent launcher.
 */
package app.discount

import android.view.View
import app.billing3.IapManager
import app.permission.PermissionDetailBean
import app.permission.PermissionResult
import app.permission.PermissionUiAction
import app.strings.Strings
import discount.DiscountAction

class HomeCallback(private val fragment: HomeFragment, private val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when(kind) {
            0 -> return invoke(p1 as Boolean)

            else -> return invoke(p1 as View)
        }
    }

    fun invoke(it: Boolean) {
        val mode = HomeFragment.initialMode
        if (IapManager.isSubscriptionMissing()) {
            fragment.homeFrameLayout.setVisibility(View.GONE)
            fragment.purchaseViewModel.dispatch(DiscountAction.DismissAction)
        }
    }

    fun invoke(view: View) {
        val context = fragment.activity
        // The permission request is sent only while the fragment has an activity, but the home
        // event below is tracked in either case.
        if (context != null) {
            fragment.homeViewModel.dispatch(
                PermissionUiAction.RequestLocationPermission(
                    PermissionDetailBean(
                        Strings.decode("", ""),
                        PermissionResult.LOCATION.type,
                    ),
                    context,
                    fragment.intentLauncher,
                    false
                )
            )
        }
        HomeFragment.trackHomeEvent(Strings.decode("", ""))
    }
}
