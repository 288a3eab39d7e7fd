// Stand-in for a library's HTTP fetch result holding the opened connection (app.address.EditTelemetry.openGetConnection).
package fetch

import java.net.HttpURLConnection

class FetchResult(@JvmField val connection: HttpURLConnection)
