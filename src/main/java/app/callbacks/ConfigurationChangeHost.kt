/*
 * Declares a contract for objects that let callers register and unregister listeners for
 * Configuration changes.
 */
package app.callbacks

import android.content.res.Configuration
import androidx.core.util.Consumer

interface ConfigurationChangeHost {
    fun addOnConfigurationChangedListener(listener: Consumer<Configuration>)
    fun removeOnConfigurationChangedListener(listener: Consumer<Configuration>)
}
