package splash.coroutines

import android.view.View
import androidx.fragment.app.Fragment

/** The splash ad page fragment; [rootView] is its view once created. */
class SplashAdFragment : Fragment() {
    val rootView: View?
        get() = view
}
