/*
 * Builds the outline of a popup menu panel with a pointer on its top edge, aimed at an anchor near
 * the right side. All measures are multiples of the unit dp, converted to pixels. The body starts
 * rail px below the top and has rounded corners; only the pointer tip reaches y = 0. For example,
 * with u = 2, a width of 400 and an anchorWidth of 40, the tip sits at x = 400 − 20 − 24 = 356.
 */
package com.quavalia.feature_finance.ui.wallet

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

private class WalletPlusMenuShape(
    private val unit: Dp,
    private val anchorWidth: Float,
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        val u = with(density) { unit.toPx() }
        // X position of the pointer tip, offset from the anchor's center.
        val anchorCenter = size.width - anchorWidth / 2f - 12f * u
        // Half the pointer's base width; it is also the height at which each slanted pointer edge
        // meets its curved shoulder.
        val half = 16.5f * u
        val rail = 18f * u
        val radius = 24f * u
        // Bezier control offset approximating a quarter circle.
        val c = radius * .5522848f
        val path = Path().apply {
            moveTo(radius, rail)
            lineTo(anchorCenter - 21f * u, rail)
            quadraticBezierTo(anchorCenter - 18f * u, rail, anchorCenter - half, half)
            lineTo(anchorCenter, 0f)
            lineTo(anchorCenter + half, half)
            quadraticBezierTo(anchorCenter + 18f * u, rail, anchorCenter + 21f * u, rail)
            lineTo(size.width - radius, rail)
            // Each corner is one cubic curve of radius 24u, drawn clockwise from the top right;
            // the path closes back at its start on the rail.
            cubicTo(size.width - radius + c, rail, size.width, rail + radius - c, size.width, rail + radius)
            lineTo(size.width, size.height - radius)
            cubicTo(size.width, size.height - radius + c, size.width - radius + c, size.height, size.width - radius, size.height)
            lineTo(radius, size.height)
            cubicTo(radius - c, size.height, 0f, size.height - radius + c, 0f, size.height - radius)
            lineTo(0f, rail + radius)
            cubicTo(0f, rail + radius - c, radius - c, rail, radius, rail)
            close()
        }
        return Outline.Generic(path)
    }
}
