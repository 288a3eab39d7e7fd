package stats

import android.content.Context

/**
 * Usage statistics set-up: [init] keeps the app's configuration. No statistics service is served
 * in this build, so nothing is sent.
 */
object StatsSdk {
    var config: Config? = null

    class Config {
        var appCode: Int = 0
    }

    fun init(context: Context, config: Config) {
        this.config = config
    }
}
