// Stand-in for androidx.emoji2.text.FontRequestEmojiCompatConfig's FontRequestMetadataLoader
// (package-private in emoji2): lock d, callback h, context a, retrieveFontInfo c(), cleanUp b().
package androidx.emoji2.text

import android.content.Context
import androidx.core.provider.FontsContractCompat

class m_2 {
    class b_2 {
        @JvmField
        val d = Any()
        @JvmField
        var h: EmojiCompat.MetadataRepoLoaderCallback? = null
        @JvmField
        var a: Context? = null

        fun c(): FontsContractCompat.FontInfo = throw IllegalStateException("font request not available")

        fun b() {}
    }
}
