package com.quavalia.feature_session.view.sessionChat

/**
 * 【功能说明】
 *  会话栏模式：单人 / 多人
 */
enum class SessionBarEnum {
    /**
     * Lowercase names are what name() and valueOf() use, so renaming a constant changes those
     * strings.
     */
    simple,
    multi
}
