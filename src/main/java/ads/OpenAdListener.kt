package ads

import ads.openad.OpenAdOwner
import ads.state.AdStateCallback
import com.airbnb.lottie.LottieAnimationView
import l2.C_2

/**
 * Drives the open ad loading screen from ad state events.
 */
class OpenAdListener(
    val owner: OpenAdOwner,
) : AdStateCallback() {
    override fun onAdClosed() {
        val activity = owner.session?.activity
        // Resets hasShownAd before asking for the next open ad.
        activity?.hasShownAd = false
        activity?.loadOpenAd()
    }

    override fun onAdReady() {
        owner.session?.let { context ->
            context.activity.loadOpenAd()
        }
    }

    override fun onAdShown() {
        owner.session?.dismiss()
    }

    /**
     * A loaded ad stops the loading animation if it is running; a failed load requests another
     * open ad.
     */
    override fun onAdLoaded(isLoaded: Boolean) {
        if (isLoaded) {
            owner.session?.let {
                val activity = it.activity
                val animation = activity.lazyHolder.value as LottieAnimationView
                if (animation.h.h()) {
                    // Stop the running loading animation
                    val animationView = activity.lazyHolder.value as LottieAnimationView
                    animationView.n.add(LottieAnimationView.c_2.PLAY_OPTION)
                    val drawable = animationView.h
                    drawable.g.clear()
                    drawable.b.cancel()
                    // f is reset only while the drawable is not visible.
                    if (!drawable.isVisible) {
                        drawable.f = C_2.c_2.NONE
                    }
                }
            }
        } else {
            owner.session?.activity?.loadOpenAd()
        }
    }
}
