package app.ads.binder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Binds the native ad's icon to the ad view's icon slot (hidden when the ad has no icon). The lock
 * keeps one holder from binding two ads at once.
 */
object NativeAdBinder {
    fun bind(context: Context, ad: NativeAd, adView: NativeAdView, lock: Any) {
        synchronized(lock) {
            val iconView = adView.iconView as ImageView? ?: return
            val icon = ad.icon
            if (icon == null) {
                iconView.visibility = View.GONE
            } else {
                iconView.setImageDrawable(icon.drawable)
                iconView.visibility = View.VISIBLE
            }
        }
    }
}
