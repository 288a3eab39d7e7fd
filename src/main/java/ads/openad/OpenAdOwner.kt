package ads.openad

import adloader.AdLoadingListener

/**
 * Owner of the app-open ad as its listener sees it: the loading page that is waiting for the ad.
 */
interface OpenAdOwner {
    var adLoadingListener: AdLoadingListener?
}
