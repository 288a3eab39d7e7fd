/*
 * Holds two boolean state flows that start as false and have no logic of their own.
 */
package page.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class FlagViewModel : ViewModel() {
    val toggleFlag = MutableStateFlow(false)
    val toggleState = MutableStateFlow(false)
}
