/*
 * Hands the PixelCopy result code, together with the held reference and the source, to Ih.a once
 * the copy finishes.
 */
package app.action

import android.view.PixelCopy
import com.inmobi.media.Ih
import kotlin.jvm.internal.Ref

class PixelCopyListener(private val owner: Ref.ObjectRef<Any?>, private val source: Ih) :
    PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(result: Int) {
        Ih.a(owner, source, result)
    }
}
