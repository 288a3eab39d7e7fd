/*
 * Sends the subscribe page straight to IapManager's no-Google-service dialog.
 */
package app.subscribe

import app.billing3.IapManager
import timestamp.geotag.camera.gpsmapcamera.page.iap.SubscribeActivity

internal fun SubscribeActivity.gotoSubscribe() {
        IapManager.showNoGoogleServiceDialog(this)
    }
