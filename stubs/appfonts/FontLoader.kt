// Stand-in for a font loading internal whose callback a merged dispatch case holds (not served under
// this name): a TypefaceTarget receives the loaded typeface.
package appfonts

import android.graphics.Typeface

object FontLoader {
    fun interface TypefaceTarget {
        fun onTypefaceReady(typeface: Typeface)
    }
}
