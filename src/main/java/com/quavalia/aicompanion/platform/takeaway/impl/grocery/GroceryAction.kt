/*
 * Sealed set of grocery user actions; BuyNow is its only case.
 */
package com.quavalia.aicompanion.platform.takeaway.impl.grocery

sealed interface GroceryAction {
    data object BuyNow : GroceryAction
}
