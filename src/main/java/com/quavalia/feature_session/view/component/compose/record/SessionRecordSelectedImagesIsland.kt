/*
 * Shows the selected-image strip only while the controller holds image URIs, and sends removals
 * back to the controller.
 */
package com.quavalia.feature_session.view.component.compose.record

import androidx.compose.runtime.Composable

@Composable
fun SessionRecordSelectedImagesIsland(
    controller: SessionRecordButtonController,
    onControlTap: (SessionRecordMenuAction) -> Unit
) {
    // Returning early emits nothing, so an empty selection takes no space.
    if (controller.imageUris.isEmpty()) return
    SessionSelectedImageStrip(
        imageUris = controller.imageUris,
        onRemoveClick = controller::removeImageUri,
        onControlTap = onControlTap
    )
}
