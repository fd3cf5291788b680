/*
 * Closed set of actions the contacts screen passes to onAction. A row's delete tap sends
 * RequestDelete carrying that contact's id.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts

sealed interface ManageContactsAction {
    data object Load : ManageContactsAction
    data class RequestDelete(val contactId: Long) : ManageContactsAction
    data class ConfirmDelete(val contactId: Long) : ManageContactsAction
    data object CancelDelete : ManageContactsAction
    data object GoToAddContact : ManageContactsAction
}
