// Stand-in for datatransport's Uploader internals (its client health metrics store is private, no
// public form): metricsStore.reset() clears the stored client metrics. Only what a merged dispatch
// case uses.
package upload

open class UploadRunner {
    @JvmField val metricsStore: MetricsStore = MetricsStore()

    open class MetricsStore {
        fun reset() {}
    }
}
