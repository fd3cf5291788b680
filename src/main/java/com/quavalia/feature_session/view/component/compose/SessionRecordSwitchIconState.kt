/*
 * Two states for the record switch icon: input and voice.
 */
package com.quavalia.feature_session.view.component.compose

internal enum class SessionRecordSwitchIconState {
    Input,
    Voice
}
