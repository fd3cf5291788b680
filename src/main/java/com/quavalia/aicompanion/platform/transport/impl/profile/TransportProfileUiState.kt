/*
 * Defaults match the logged-out texts the view model also sets.
 */
package com.quavalia.aicompanion.platform.transport.impl.profile

data class TransportProfileUiState(
    val nickname: String = "未登录",
    val phone: String = "登录后查看个人信息"
)
