/*
 * Zero-argument supplier keyed by kind: kinds 0 to 4 return values from static helpers, kind 5
 * reports whether Build.MODEL contains PIXEL, and any other kind returns Unit.
 */
package app.action

import android.os.Build
import com.inmobi.media.G0_2
import com.inmobi.media.Pl
import com.inmobi.media.Y5_2
import com.inmobi.media.l5_2
import com.inmobi.media.y7_2
import java.util.Locale

// Zero-argument callback whose behaviour is selected by [kind].
class ValueSupplier(val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> G0_2.b()
        1 -> Pl.f()
        2 -> Y5_2.D()
        3 -> l5_2.b()
        4 -> y7_2.c()
        5 -> {
            // Uppercasing with Locale.ROOT keeps the match independent of the device language. If
            // uppercasing throws, the raw model is used, and the case-sensitive contains then
            // matches only a model name that is already uppercase.
            val model = try {
                Build.MODEL.uppercase(Locale.ROOT)
            } catch (e: Exception) {
                Build.MODEL
            }
            model.contains("PIXEL", false)
        }
        else -> Unit
    }
}
