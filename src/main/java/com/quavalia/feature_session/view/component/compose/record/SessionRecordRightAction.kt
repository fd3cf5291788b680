/*
 * Three fixed choices for the record control's right action.
 */
package com.quavalia.feature_session.view.component.compose.record

enum class SessionRecordRightAction {
    Add,
    Close,
    PreSend
}
