/*
 * Identifies which record menu item was tapped: camera or gallery.
 */
package com.quavalia.feature_session.view.component.compose.record

/**
 * Compose 录音菜单动作定义。
 */
enum class SessionRecordMenuAction {
    Camera,
    Gallery
}
