/*
 * Drives the open ad loading screen reached through owner.adLoadingListener. A closed ad clears
 * hasShownAd and calls loadOpenAd, a ready ad calls loadOpenAd, and a shown ad dismisses the
 * loading screen.
 */
package ads

import ads.openad.OpenAdOwner
import ads.state.AdStateCallback
import com.airbnb.lottie.LottieAnimationView

/**
 * Drives the open ad loading screen from ad state events.
 */
class OpenAdListener(
    val owner: OpenAdOwner,
) : AdStateCallback() {
    override fun onAdClosed() {
        val activity = owner.adLoadingListener?.activity
        activity?.hasShownAd = false
        activity?.loadOpenAd()
    }

    override fun onAdReady() {
        owner.adLoadingListener?.let { context ->
            context.activity.loadOpenAd()
        }
    }

    override fun onAdShown() {
        owner.adLoadingListener?.dismiss()
    }

    override fun onAdLoaded(isLoaded: Boolean) {
        // A successful load cancels the Lottie animation held in lazyHolder if it is still
        // running, and a failed load calls loadOpenAd again.
        if (isLoaded) {
            owner.adLoadingListener?.let {
                val activity = it.activity
                val animation = activity.lazyHolder.value as LottieAnimationView
                if (animation.isAnimating) {
                    // Stop the running loading animation
                    val animationView = activity.lazyHolder.value as LottieAnimationView
                    animationView.cancelAnimation()
                }
            }
        } else {
            owner.adLoadingListener?.activity?.loadOpenAd()
        }
    }
}
