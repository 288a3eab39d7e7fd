package ads.config

import adapter.OpenAdListenerAdapter
import splash.SplashAdCallback

/** Passes the splash interstitial's events on to the splash, as the open ad's adapter does. */
class InterstitialListenerAdapter(callback: SplashAdCallback) : OpenAdListenerAdapter(callback)
