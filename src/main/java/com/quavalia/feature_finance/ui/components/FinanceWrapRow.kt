/*
 * Lays children out left to right and starts a new row when the next child would overflow the
 * maximum width. One MeasurePolicy does the work: it measures every child, computes each offset in
 * a single pass, then places all children at those offsets. The layout is as wide as maxWidth and
 * as tall as the lowest child's bottom edge.
 */
package com.quavalia.feature_finance.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Finance 模块通用换行流式布局（类似 Flutter Wrap）。
 * 子项超出容器宽度时自动换行；横向与纵向间距可分别配置。
 * Place children in a flow that wraps to next line when width is insufficient; supports horizontal and vertical spacing.
 */
@Composable
fun FinanceWrapRow(
    modifier: Modifier = Modifier,
    horizontalSpacing: Dp = 8.dp,
    verticalSpacing: Dp = 8.dp,
    content: @Composable () -> Unit,
) {
    // Keyed on both spacings, so a new policy is built only when one of them changes.
    val measurePolicy = remember(horizontalSpacing, verticalSpacing) {
        MeasurePolicy { measurables, constraints ->
            val horizontalSpacingPx = horizontalSpacing.roundToPx()
            val verticalSpacingPx = verticalSpacing.roundToPx()
            // Dropping minWidth lets a child be narrower than the container even under fixed-width
            // constraints; each child may still take up to maxWidth.
            val placeables = measurables.map { measurable ->
                measurable.measure(constraints.copy(minWidth = 0))
            }
            val maxWidth = constraints.maxWidth
            var currentLineWidth = 0
            var currentLineHeight = 0
            var contentHeight = 0
            val positions = mutableListOf<Pair<Int, Int>>()
            var y = 0
            // The first child in a row never wraps, so an over-wide child gets its own row. The
            // width check includes the spacing after the previous child. Example: with maxWidth
            // 100 and spacing 8, children of width 40 and 50 sit at x 0 and 48. A third child of
            // width 10 then wraps, since 106 + 10 > 100.
            placeables.forEach { placeable ->
                if (currentLineWidth > 0 && currentLineWidth + placeable.width > maxWidth) {
                    y += currentLineHeight + verticalSpacingPx
                    currentLineWidth = 0
                    currentLineHeight = 0
                }
                positions.add(currentLineWidth to y)
                currentLineWidth += placeable.width + horizontalSpacingPx
                currentLineHeight = maxOf(currentLineHeight, placeable.height)
                contentHeight = maxOf(contentHeight, y + placeable.height)
            }
            // Reported width is always maxWidth; height stops at the lowest child, with no
            // trailing vertical spacing.
            layout(maxWidth, contentHeight) {
                placeables.forEachIndexed { index, placeable ->
                    val (x, yOffset) = positions[index]
                    placeable.place(x, yOffset)
                }
            }
        }
    }
    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}
