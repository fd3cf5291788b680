/*
 * Sets Material 3 small, medium and large shapes to rounded corners of 4, 8 and 16 dp, while the
 * other shape sizes keep Material's defaults.
 */
package com.quavalia.aicompanion.platform.designsystem.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val AppShapes =
    Shapes(
        small = RoundedCornerShape(4.dp),
        medium = RoundedCornerShape(8.dp),
        large = RoundedCornerShape(16.dp),
    )
