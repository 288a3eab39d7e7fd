/*
 * A ResponseHandler whose onData discards every response.
 */
package app.billing4

class NullReportSink : ResponseHandler() {
    override fun onData(response: String) {
    }
}
