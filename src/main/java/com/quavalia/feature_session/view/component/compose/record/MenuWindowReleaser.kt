/*
 * Releases the given menu window when its disposable effect leaves composition or restarts on new
 * keys.
 */
package com.quavalia.feature_session.view.component.compose.record

import androidx.compose.runtime.DisposableEffectResult

internal class MenuWindowReleaser(
    private val menuWindow: SessionSelectedImageMenuWindow,
) : DisposableEffectResult {
    override fun dispose() {
        menuWindow.release()
    }
}
