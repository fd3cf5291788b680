/*
 * Actions the meal-delivery screen sends up; BuyNow is the only one.
 */
package com.quavalia.aicompanion.platform.takeaway.impl.meal

internal sealed interface MealDeliveryAction {
    data object BuyNow : MealDeliveryAction
}
