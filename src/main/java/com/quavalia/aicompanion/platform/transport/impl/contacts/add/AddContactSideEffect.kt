/*
 * One-shot effects for adding a contact: show a toast, or go back one screen.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts.add

import com.quavalia.aicompanion.platform.core.common.ui.SideEffect

/** 添加联系人一次性副作用。 */
sealed interface AddContactSideEffect : SideEffect {
    data class ShowToast(val message: String) : AddContactSideEffect

    data object NavigateBack : AddContactSideEffect
}
