/*
 * Lists the events the live screen reports to the view model's onAction.
 */
package com.quavalia.aicompanion.platform.live.impl

sealed interface LiveAction {

    data object Load : LiveAction

    data class PageSettled(val page: Int) : LiveAction

    data object ScreenVisible : LiveAction

    data object ScreenHidden : LiveAction
}
