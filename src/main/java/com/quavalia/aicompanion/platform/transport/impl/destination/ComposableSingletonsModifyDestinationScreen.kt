/*
 * Holds two composable lambdas. One is a lazy-list item body that centers a single 14sp line in
 * the secondary text colour across the full width, with 32dp of space above it. The other renders
 * ModifyDestinationScreen with a fixed sample state. Both are top-level values, so each is created
 * once and the same lambda is reused wherever it is referenced.
 */
package com.quavalia.aicompanion.platform.transport.impl.destination

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

// List item shown when no matching place is found.
internal val noPlaceFoundItem: @Composable LazyItemScope.() -> Unit = {
    Box(
            modifier = Modifier.fillMaxWidth().padding(top = 32.dp),
            contentAlignment = Alignment.Center,
            content = {
                Text(
                        text = "\u672a\u627e\u5230\u76f8\u5173\u5730\u70b9",
                        color = TransportColors.TextSub,
                        fontSize = 14.sp,
                )
            },
    )
}
/**
 * The sample destination has fixed coordinates (lat 39.91, lng 116.4) and the order id "TEST001",
 * so the screen has concrete data to show. Both callback arguments are empty lambdas, so anything
 * passed back through them has no effect.
 */
internal val modifyDestinationPreviewContent: @Composable () -> Unit = {
    ModifyDestinationScreen(
            ModifyDestinationUiState(
                    destination =
                            TransportLocation(
                                    name = "\u5929\u5b89\u95e8\u5e7f\u573a",
                                    address =
                                            "\u4e1c\u57ce\u533a\u5929\u5b89\u95e8",
                                    lat = 39.91,
                                    lng = 116.4,
                            ),
                    orderId = "TEST001",
            ),
            {},
            {},
    )
}
