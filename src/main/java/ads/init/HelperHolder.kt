package ads.init

import app.address.BillingResultCallback

object HelperHolder {
    val helper = BillingResultCallback()
}
