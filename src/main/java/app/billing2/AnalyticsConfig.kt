package app.billing2

/** Whether billing steps are sent as analytics events: -1 not read yet, 0 off, 1 on (remote "billing_analytics"). */
class AnalyticsConfig {
    var mode = -1

    companion object {
        var instance: AnalyticsConfig? = null
    }
}
