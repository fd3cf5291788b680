/*
 * List block with its items, an ordered flag and a start number that defaults to 1.
 */
package com.quavalia.feature_session.view.component.compose.richText

data class ListBlock(
    val ordered: Boolean,
    val items: List<ListItemBlock>,
    val startNumber: Int = 1
) : RichBlock
