/*
 * Answers, through a suspending check, whether the transport privacy consent is agreed.
 */
package com.quavalia.aicompanion.platform.business.common.transport

interface TransportPrivacyConsentStore {
    suspend fun isAgreed(): Boolean
}
