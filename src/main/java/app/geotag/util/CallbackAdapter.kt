/*
 * Adapts one target object to five callback interfaces. Each override casts target to the type its
 * callback needs, so an instance works only for the callback its target was built for, and any
 * other pairing throws ClassCastException.
 */
package app.geotag.util

import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.base.BaseActivity
import app.base.EdgeToEdgeActivity
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import androidx.media3.common.Player
import androidx.media3.common.text.Cue
import androidx.media3.common.util.ListenerSet

public class CallbackAdapter(public val target: Any?) : ListenerSet.Event<Any>, SuccessContinuation<Void, Boolean>,
    OnApplyWindowInsetsListener, ActivityResultCallback<ActivityResult>, A9.b_2.d_2 {

    /**
     * Waits for both tasks from remoteConfig.d.b() and remoteConfig.e.b() with whenAllComplete,
     * which completes even if either task fails. It then continues on remoteConfig.c with D7.e_2,
     * which gets both tasks and produces the Boolean.
     */
    override fun then(unused: Void?): Task<Boolean> {
        val remoteConfig = target as D7.f_2

        val tasks: Task<com.google.firebase.remoteconfig.internal.b_2> = remoteConfig.d.b()

        val tasks1: Task<com.google.firebase.remoteconfig.internal.b_2> = remoteConfig.e.b()

        return Tasks.whenAllComplete(tasks, tasks1).continueWithTask(
            remoteConfig.c,
            D7.e_2(remoteConfig, tasks, tasks1)
        )
    }

    override fun onActivityResult(result: ActivityResult) {
        (target as BaseActivity).handleActivityResult(result)
    }

    /**
     * Sets the left, right and bottom insets as margins on the view found by that id, or on the
     * listener's own view if that lookup returns null. The top margin is left unchanged, and the
     * layout params must be MarginLayoutParams. The insets are returned unconsumed.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // system bars and display cutout
        val insets = windowInsets.getInsets(647)
        val ext = (target as EdgeToEdgeActivity)
        val frameLayout = ext.findViewById<View>(2131296633) ?: view
        val params = frameLayout.layoutParams as ViewGroup.MarginLayoutParams
        params.apply {
            leftMargin = insets.left
            rightMargin = insets.right
            bottomMargin = insets.bottom
        }
        frameLayout.layoutParams = params
        return windowInsets
    }

    override fun h(result: Any?) {
        (target as kotlin.jvm.functions.Function0<*>).invoke()
    }

    override fun invoke(result: Any) {
        @Suppress("UNCHECKED_CAST")
        val l = target as List<Cue>
        val listener = result as Player.Listener
        listener.onCues(l)
    }
}
