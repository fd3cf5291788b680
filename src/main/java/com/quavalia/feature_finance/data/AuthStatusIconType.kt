/*
 * Lists the three levels an authorization status icon can show.
 */
package com.quavalia.feature_finance.data

/** 授权状态图标类型。 */
enum class AuthStatusIconType {
    Ok,
    Warn,
    Danger
}
