/*
 * Routes analytics events. With no config, or with an enabled one, it forwards straight to
 * Analytics.logEvent; otherwise it checks event and param names and records distinct event names
 * in SharedPreferences, throwing once there are more than 400. Every call that has a context first
 * runs the AnalyticsTest guard.
 */
package app.core2

import android.content.Context
import androidx.core.content.edit
import androidx.core.os.bundleOf
import analytics.Analytics

object EventValidator {

    var config: EventConfig? = null

    fun validateName(name: String, errorMessagePrefix: String) {
        // A name must start with a letter followed by up to 39 letters, digits or underscores, 40
        // chars at most; "open_app" passes and "1open" throws.
        if (!name.matches(Regex("^[a-zA-Z][a-zA-Z0-9_]{0,39}$"))) {
            throw RuntimeException(errorMessagePrefix + name)
        }
    }

    internal fun logEvent(context: Context?, eventName: String, itemId: String?) {
        val bundles = bundleOf("item_id" to itemId)

        // A null context drops the event without any action.
        if (context != null) {
            AnalyticsTestGuard.sendAnalyticsTestEvent(context, eventName, bundles, config != null && config!!.enabled)

            if (config == null || config!!.enabled) {
                Analytics.logEvent(context, eventName, bundles, true)
            } else {
                validateName(eventName, "Event name does not conform to the rules: ")

                // The bundle only has the key item_id, which passes.
                bundles.keySet().forEach { key ->
                    validateName(key, "Param name does not conform to the rules: ")
                }

                synchronized(EventNameCache.lock) {
                    // Loading lazily under the lock means concurrent first calls read the stored
                    // set only once.
                    if (EventNameCache.eventNames == null) {
                        EventNameCache.sharedPreferences =
                            EventNameCache.sharedPreferences ?: context.getSharedPreferences("alpha_event_name_count_check", Context.MODE_PRIVATE)
                        EventNameCache.eventNames = EventNameCache.sharedPreferences?.getStringSet("event_names", emptySet())?.toMutableSet() ?: mutableSetOf()
                    }

                    val currentEventNames = EventNameCache.eventNames!!
                    if (!currentEventNames.contains(eventName)) {
                        currentEventNames.add(eventName)
                        
                        EventNameCache.sharedPreferences =
                            EventNameCache.sharedPreferences ?: context.getSharedPreferences("alpha_event_name_count_check", Context.MODE_PRIVATE)
                        // A write happens only when a new name arrives, so repeated names cost
                        // nothing.
                        EventNameCache.sharedPreferences?.edit { putStringSet("event_names", currentEventNames) }

                        // The name is saved before this check, so the 401st name is kept and each
                        // later new name also throws.
                        if (currentEventNames.size > 400) {
                            throw IllegalStateException("Distinct eventName count (${currentEventNames.size}) has exceeded the limit of 400. Latest eventName: \"$eventName\"")
                        }
                    }
                }
            }
        }
    }

    class EventConfig {

        var enabled: Boolean = false
    }
}
