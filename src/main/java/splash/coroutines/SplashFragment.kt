package splash.coroutines

import android.view.View
import androidx.fragment.app.Fragment

/** A splash page fragment; [rootView] is its view once created. */
class SplashFragment : Fragment() {
    val rootView: View?
        get() = view

    fun <T : View> requireViewById(id: Int): T = requireView().findViewById(id)
}
