package com.quavalia.aicompanion.platform.sdk

import com.quavalia.aicompanion.platform.business.common.auth.SessionManager
import com.quavalia.aicompanion.platform.business.common.transport.TransportPrivacyConsentStore
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatPayService
import com.quavalia.aicompanion.platform.business.wechat.service.WeChatShareService

/**
 * 出行模块相关跨模块依赖。
 */
data class TransportDependencies(
    val sessionManager: SessionManager,
    // `wechat-pay` capability service.
    val weChatPayService: WeChatPayService,
    // `wechat-share` capability service.
    val weChatShareService: WeChatShareService,
    // 出行域的隐私确认存储。
    val privacyConsentStore: TransportPrivacyConsentStore,
)
