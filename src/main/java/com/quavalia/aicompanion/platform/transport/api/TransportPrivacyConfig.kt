/*
 * Carries the three privacy flags that are handed to the map SDKs, and all of them default to
 * false.
 */
package com.quavalia.aicompanion.platform.transport.api

data class TransportPrivacyConfig(
    val privacyPolicyContainsAmap: Boolean = false,
    val privacyPolicyShown: Boolean = false,
    val collectInfoEnabled: Boolean = false,
) {
    /**
     * Uses require, so it throws IllegalArgumentException when collectInfoEnabled is true but
     * either other flag is false; otherwise it returns this for chaining.
     */
    fun requireValid(): TransportPrivacyConfig {
        require(!collectInfoEnabled || privacyPolicyShown) {
            "collectInfoEnabled requires privacyPolicyShown"
        }
        require(!collectInfoEnabled || privacyPolicyContainsAmap) {
            "collectInfoEnabled requires AMap policy inclusion"
        }
        return this
    }
}
