/*
 * Keeps once-only flags for tracking reports plus a set of enabled field names, and carries them
 * across instance recreation through a Bundle. saveState writes every field under fixed keys and
 * restoreState reads the same keys back, so the two key lists must be changed together.
 */
package watermark.template

import android.os.Bundle

class ReportedState {
    var hasReportedMetadata: Boolean = false
    @JvmField var hasReportedMissingShow: Boolean = false
    @JvmField var hasReportedMissingDismiss: Boolean = false
    var hasReportedSaveResult: Boolean = false
    var hasReportedClickSave: Boolean = false
    /**
     * LinkedHashSet keeps insertion order and drops duplicates; saveState copies it into an
     * ArrayList because the Bundle stores a string list.
     */
    val enabledFields: LinkedHashSet<String> = LinkedHashSet()

    fun saveState(outState: Bundle) {
        outState.putBoolean("track_has_reported_metadata", hasReportedMetadata)
        outState.putBoolean("track_has_reported_missing_show", hasReportedMissingShow)
        outState.putBoolean("track_has_reported_missing_dismiss", hasReportedMissingDismiss)
        outState.putBoolean("track_has_reported_click_save", hasReportedClickSave)
        outState.putBoolean("track_has_reported_save_result", hasReportedSaveResult)
        outState.putStringArrayList(
            "track_reported_enabled_fields",
            ArrayList(enabledFields),
        )
    }

    fun restoreState(savedInstanceState: Bundle?) {
        // A null bundle leaves the current values as they are instead of resetting them; keys
        // absent from a bundle read back as false.
        savedInstanceState?.let {
            hasReportedMetadata = it.getBoolean("track_has_reported_metadata", false)
            hasReportedMissingShow = it.getBoolean("track_has_reported_missing_show", false)
            hasReportedMissingDismiss = it.getBoolean("track_has_reported_missing_dismiss", false)
            hasReportedClickSave = it.getBoolean("track_has_reported_click_save", false)
            hasReportedSaveResult = it.getBoolean("track_has_reported_save_result", false)
            // Cleared first so the restored list replaces existing entries rather than merging
            // with them; if the key is absent the set ends up empty.
            enabledFields.clear()
            it.getStringArrayList("track_reported_enabled_fields")?.let(enabledFields::addAll)
        }
    }
}
