package app.ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/** Clears the holder's isLoading when its native ad request fails, so a later load can run. */
class LoadFailureListener(val adHolder: AdCardBase) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        adHolder.isLoading = false
    }
}
