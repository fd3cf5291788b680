/*
 * Answers the transport module's privacy-consent check from the shell's PrivacyAgreement, without
 * storing any state of its own.
 */
package com.quavalia.feature_platform.transport

import com.quavalia.aicompanion.platform.business.common.transport.TransportPrivacyConsentStore
import com.quavalia.commom.PrivacyAgreement

/**
 * 委托给 [PrivacyAgreement] 判断用户是否已同意隐私协议。
 */
class ShellTransportPrivacyConsentStore(
) : TransportPrivacyConsentStore {

    override suspend fun isAgreed(): Boolean = PrivacyAgreement.hasAgreed()
}
