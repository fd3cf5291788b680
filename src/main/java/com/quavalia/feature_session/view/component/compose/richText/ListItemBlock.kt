/*
 * One list entry holding nested blocks, so an item can itself contain a ListBlock.
 */
package com.quavalia.feature_session.view.component.compose.richText

data class ListItemBlock(
    val blocks: List<RichBlock>
)
