package ads.init

import app.address.BillingResultCallback
import org.json.JSONObject

object HelperHolder {
    val helper = BillingResultCallback()

    val instance: HelperHolder get() = this

    /** Writes one app event record; set by the application at start. */
    var eventLogWriter: ((JSONObject) -> Unit)? = null
}
