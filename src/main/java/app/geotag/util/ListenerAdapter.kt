/*
 * Adapts one owner object to four callback interfaces, and each override casts owner to the type
 * it expects. The type value matters only for window insets: 3 pads a bottom-sheet dialog, and any
 * other value sets the bottom margin of a BasePage's bottom space. Success results go to owner
 * called as a function.
 */
package app.geotag.util

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.Player
import androidx.media3.common.util.ListenerSet
import dialog.BaseBottomSheetDialog
import app.page.BasePage
import com.google.android.gms.tasks.OnSuccessListener
import java.util.ArrayList

public class ListenerAdapter(public val owner: Any?, private val type: Int) : ListenerSet.Event<Any>, A9.b_2.c_2,
    OnSuccessListener<Any?>, OnApplyWindowInsetsListener {
    override fun onSuccess(result: Any?) {
        @Suppress("UNCHECKED_CAST")
        (owner as (Any?) -> Any?).invoke(result)
    }

    /**
     * Replies with a list that holds the cache directory path at index 0. If reading the path
     * throws, it sends the list that E9.a_2.a builds from the error, so reply.h is called either
     * way.
     */
    override fun e(message: Any?, reply: A9.a_2) {
        val pathProvider = (owner as E9.b_2)
        var list: ArrayList<Any?> = ArrayList()
        try {
            list.add(0, pathProvider.a.cacheDir.path)
        } catch (e: Throwable) {
            list = E9.a_2.a(e)
        }
        reply.h(list)
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        return when (this.type) {
            3 -> {
                // system bars and display cutout, plus the IME when the dialog asks for it
                val typeMask = if ((owner as BaseBottomSheetDialog).isKeyboardAdjustEnabled()) 655 else 647
                val insets = windowInsets.getInsets(typeMask)
                // The top padding is forced to 0, and the left, right and bottom padding follow
                // the insets.
                view.setPadding(insets.left, 0, insets.right, insets.bottom)
                windowInsets
            }
            else -> {
                // system bars and display cutout
                val insets = windowInsets.getInsets(647)
                // A null bottomSpaceView leaves the layout unchanged, and the insets are still
                // returned unconsumed.
                val viewValue: View? = (owner as BasePage).bottomSpaceView
                if (viewValue != null) {
                    val lp = viewValue.layoutParams as ViewGroup.MarginLayoutParams
                    lp.bottomMargin = insets.bottom
                    viewValue.layoutParams = lp
                }
                windowInsets
            }
        }
    }

    override fun invoke(result: Any) {
        val playbackInfo = (owner as C0.r0_2)
        val listener = result as Player.Listener
        listener.onPlayWhenReadyChanged(playbackInfo.l, playbackInfo.m)
    }
}
