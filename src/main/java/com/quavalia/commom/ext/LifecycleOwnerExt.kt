/*
 * Runs a suspend block in the owner's lifecycleScope once the lifecycle reaches a state, then
 * cancels the launching coroutine so repeatOnLifecycle never restarts the block on later entries
 * into that state.
 */
package com.quavalia.commom.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

inline fun LifecycleOwner.launchWhenResumed(
    retryTime: Int = 1,
    crossinline block: suspend CoroutineScope.() -> Unit
) {
    lifecycleScope.launch {
        var retryCount = 0
        // Each exit of this pass counts, whether the block finished or was cancelled by leaving
        // RESUMED; with retryTime 3, the block can start on up to three resumes.
        repeatOnLifecycle(Lifecycle.State.RESUMED) {
            try {
                block()
                this@launch.cancel()
            } finally {
                // -1 means no retry limit
                if (retryTime != -1) {
                    ++retryCount
                    if (retryCount >= retryTime) {
                        this@launch.cancel()
                    }
                }
            }
        }
    }
}

inline fun LifecycleOwner.launchWhenCreated(crossinline block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.CREATED) {
            block()
            this@launch.cancel()
        }
    }
}
