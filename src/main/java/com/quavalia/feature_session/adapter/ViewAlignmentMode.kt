/*
 * Lists two ways views can be aligned: same side, or left and right.
 */
package com.quavalia.feature_session.adapter

enum class ViewAlignmentMode {
    SameSideAligned,    // 在同一侧对齐
    LeftRightAligned,   // 在左侧和右侧对齐
}
