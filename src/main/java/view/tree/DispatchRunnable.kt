/*
 * Packs several unrelated deferred actions into one Runnable, where kind picks the branch and
 * target is cast to the type that branch expects. A kind that does not match the target's actual
 * type fails with ClassCastException inside run. Any kind outside 0 through 9 treats target as a
 * TextInputLayout. Most branches forward to a single call; kinds 0, 4, 6, 7 and 8 carry their own
 * steps.
 */
package view.tree

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.j_2
import app.gallery.ui.PhotoFragment as PhotoViewFragment
import b2.d_2
import sidesheet.SideSheetBehavior
import textfield.TextInputLayout
import com.inmobi.media.Qm
import com.inmobi.media.kb_2
import com.inmobi.media.ub_2
import t6.e_2
import app.strings.Strings
import timestamp.geotag.camera.gpsmapcamera.page.stamp.EditStampTitleActivity

/**
 * Runs one of several small tasks on [target], chosen by [kind].
 */
class DispatchRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val host = target as View
                val imm = host.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Flag 0 requests the keyboard with no extra show flags.
                imm.showSoftInput(host, 0)
            }

            1 -> Qm.a(target as Qm)
            2 -> kb_2.c(target as kb_2)
            3 -> ub_2.b(target as ub_2)
            4 -> {
                val host = target as j_2
                host.Q.e.b(host.d)
                host.d = null
            }

            5 -> d_2.c(target as d_2)
            6 -> {
                PhotoViewFragment.mode
                val host = target as PhotoViewFragment
                val context = host.activity
                if (context != null) {
                    try {
                        // Before layout the image view can report a width or height of 0, so the
                        // screen size is used in its place.
                        val width = if (host.getImageView().width <= 0) {
                            context.resources.displayMetrics.widthPixels
                        } else {
                            host.getImageView().width
                        }
                        val height = if (host.getImageView().height <= 0) {
                            context.resources.displayMetrics.heightPixels
                        } else {
                            host.getImageView().height
                        }
                        // Loads at twice the measured size, without animation; for example, a
                        // 540x960 view requests 1080x1920. Any failure is ignored.
                        com.bumptech.glide.Glide.with(host).load(host.photo.path).dontAnimate()
                            .override(width * 2, height * 2)
                            .into(host.getImageView())
                    } catch (_: Exception) {
                    }
                }
            }

            7 -> {
                EditStampTitleActivity.mode
                val host = target as EditStampTitleActivity
                try {
                    // Focus is requested first so that the keyboard attaches to the title field.
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                    host.getTitleEditText().requestFocus()
                    val imm =
                        host.getSystemService(Strings.decode("", "")) as InputMethodManager
                    imm.showSoftInput(host.getTitleEditText(), 1)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            8 -> {
                val host = target as SideSheetBehavior.d_2
                host.b = false
                val behavior = host.`this$0`
                val helper = behavior.i
                if (helper != null && helper.f()) {
                    host.a(host.a)
                } else if (behavior.h_2 == 2) {
                    behavior.x(host.a)
                }
            }

            9 -> (target as e_2).t(true)
            else ->
                (target as TextInputLayout)
                    .d
                    .requestLayout()
        }
    }
}
