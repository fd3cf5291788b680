/*
 * Provides a base for screen view models that publish a state stream and a stream of one-shot
 * effects. Subclasses supply the mutable state flow, and callers only see it read-only. Effects
 * pass through a buffered channel on the view model's scope. Two helpers run work in that scope:
 * one sets loading and then hands over a single result, and the other collects a result flow and
 * sends success and error to callbacks while ignoring loading emissions.
 */
package com.quavalia.aicompanion.platform.core.common.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.aicompanion.platform.core.common.result.Result
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class UiViewModel<State, Effect : SideEffect> : ViewModel() {

    protected abstract val _uiState: MutableStateFlow<State>

    /**
     * Lazy, so the subclass's abstract property is not read during base-class construction, before
     * the subclass has set it.
     */
    val uiState: StateFlow<State> by lazy {
        _uiState.asStateFlow()
    }

    private val _sideEffect = Channel<Effect>(Channel.BUFFERED)

    // One-shot effects: each emitted effect is delivered to a single collector.
    val sideEffect: Flow<Effect> = _sideEffect.receiveAsFlow()

    fun emitSideEffect(effect: Effect) {
        // Launched because send can suspend once the buffer is full.
        viewModelScope.launch {
            _sideEffect.send(effect)
        }
    }

    protected fun <T : Any> launchWithResult(
        setLoading: () -> Unit,
        setResult: (Result<T>) -> Unit,
        action: suspend () -> Result<T>
    ) {
        viewModelScope.launch {
            setLoading()
            setResult(action())
        }
    }

    @JvmOverloads
    protected fun <T> collectApiResult(
        flow: Flow<Result<T>>,
        setLoading: (() -> Unit)? = null,
        onSuccess: suspend (T) -> Unit,
        onError: ((Result.Error) -> Unit)? = null
    ) {
        viewModelScope.launch {
            // Runs once before collecting, not for each Loading value.
            setLoading?.invoke()
            flow.collect { result ->
                when (result) {
                    is Result.Loading -> Unit
                    is Result.Success -> onSuccess(result.data)
                    is Result.Error -> onError?.invoke(result)
                }
            }
        }
    }

    /** [collectApiResult] called on the flow itself. */
    @JvmName("collectFlowApiResult")
    protected fun <T> Flow<Result<T>>.collectApiResult(
        setLoading: (() -> Unit)? = null,
        onSuccess: suspend (T) -> Unit,
        onError: ((Result.Error) -> Unit)? = null
    ) = collectApiResult(this, setLoading, onSuccess, onError)
}
