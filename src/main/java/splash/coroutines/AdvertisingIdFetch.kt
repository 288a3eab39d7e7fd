/*
 * Looks up the device advertising ID through Google Play services and passes it to BillingManager;
 * any exception is caught, so a failed lookup never reaches the caller.
 */
package splash.coroutines

import app.strings.Strings
import app.billing.BillingManager
import app.core2.AppContextHolder
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal suspend fun advertisingIdFetch() {
    try {
        val c = AppContextHolder.appContext
        // getAdvertisingIdInfo blocks while it queries Play services.
        val info = AdvertisingIdClient.getAdvertisingIdInfo(c)
        val id = info.id
        Strings.decode("", "")
        BillingManager.setAdvertisingId(id)
    } catch (e: Exception) {
        Strings.decode("", "")
    }
}
