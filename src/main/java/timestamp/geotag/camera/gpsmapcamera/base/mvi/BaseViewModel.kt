/*
 * Keeps a screen's state in a StateFlow seeded from initialState() and one-off effects in a
 * SharedFlow, each exposed read-only. Subclasses implement handleAction: dispatch runs it at once
 * on the caller's thread, while sendAction runs it in viewModelScope, so it is cancelled with the
 * view model.
 */
package timestamp.geotag.camera.gpsmapcamera.base.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** MVI view model: one state flow, one effect flow, actions handled in [handleAction]. */
abstract class BaseViewModel : ViewModel() {

    @Suppress("PropertyName")
    protected val _uiState: MutableStateFlow<IUiState> = MutableStateFlow(initialState())

    @JvmField
    val state: StateFlow<IUiState> = _uiState

    /**
     * Has no replay and no buffer: emit waits until each current collector takes the effect, and
     * an effect emitted with no collector is lost.
     */
    private val _uiEffect = MutableSharedFlow<IUiEffect>()

    val effect: SharedFlow<IUiEffect> = _uiEffect

    abstract fun initialState(): IUiState

    abstract fun handleAction(state: IUiAction)

    fun dispatch(action: IUiAction) {
        handleAction(action)
    }

    fun sendAction(action: IUiAction) {
        viewModelScope.launch { handleAction(action) }
    }

    suspend fun emit(effect: IUiEffect) {
        _uiEffect.emit(effect)
    }

    open fun reset() {
        _uiState.value = initialState()
    }
}
