package app.action

import android.view.PixelCopy
import com.inmobi.media.Ih
import kotlin.jvm.internal.t_2

class PixelCopyListener(private val owner: t_2, private val source: Ih) :
    PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(result: Int) {
        Ih.a(owner, source, result)
    }
}
