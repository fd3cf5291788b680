/*
 * Screen inputs the profile view model handles; each one maps to a single side effect.
 */
package com.quavalia.aicompanion.platform.transport.impl.profile

sealed interface TransportProfileAction {
    data object CallCustomerService : TransportProfileAction
    data object GoToHomeAddress : TransportProfileAction
    data object GoToSafetyCenter : TransportProfileAction
}
