/*
 * One-shot effects for contact management: show a toast, or open the add-contact screen.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

/** 联系人管理一次性副作用。 */
sealed interface ManageContactsSideEffect : SideEffect {
    data class ShowToast(val message: String) : ManageContactsSideEffect

    data object NavigateToAddContact : ManageContactsSideEffect
}
