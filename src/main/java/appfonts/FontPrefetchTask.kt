package appfonts

// Deferred font prefetch posted as CaseRunnable kind 7: asks the host's provider to prefetch the default font manager.
class FontPrefetchTask(@JvmField val host: Host) {
    class Host(@JvmField val provider: Provider)

    interface Provider {
        fun prefetchDefaultFontManager()
    }
}
