/*
 * Keeps screen state in a StateFlow that reducers replace. One-shot effects are queued in a
 * buffered channel exposed as a flow, and each effect reaches only one collector.
 */
package mvi

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/** MVI view model typed by its actions [A], state [S] and one-shot effects [E]. */
abstract class MviViewModel<A, S, E> : ViewModel() {

    /**
     * Lazy, so createInitialState runs on first access rather than during the base constructor,
     * before subclass fields are set.
     */
    private val _uiState: MutableStateFlow<S> by lazy { MutableStateFlow(createInitialState()) }

    val uiState: StateFlow<S>
        get() = _uiState

    private val _effect = Channel<E>(Channel.BUFFERED)

    val effect: Flow<E> = _effect.receiveAsFlow()

    val currentState: S
        get() = _uiState.value

    abstract fun createInitialState(): S

    abstract fun handleAction(action: A)

    protected fun updateState(reduce: S.() -> S) {
        _uiState.value = currentState.reduce()
    }

    suspend fun sendEffect(effect: E) {
        _effect.send(effect)
    }
}
