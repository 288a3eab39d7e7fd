/*
 * Holds saving and saved flags as state flows, both starting false.
 */
package app.stamp2

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class SaveStateViewModel : ViewModel() {
    val savingFlow = MutableStateFlow(false)
    val savedFlow = MutableStateFlow(false)
}
