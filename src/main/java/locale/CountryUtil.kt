package locale

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * The user's country code (upper case): the mobile network's country, else the SIM's, else the
 * device locale's.
 */
object CountryUtil {
    fun getCountry(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val network = telephony?.networkCountryIso
        if (!network.isNullOrEmpty()) return network.uppercase(Locale.ROOT)
        val sim = telephony?.simCountryIso
        if (!sim.isNullOrEmpty()) return sim.uppercase(Locale.ROOT)
        return Locale.getDefault().country
    }
}
