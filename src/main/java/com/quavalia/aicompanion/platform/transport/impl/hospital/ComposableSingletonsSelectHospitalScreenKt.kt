/*
 * Keeps composable lambdas for the hospital selection screen as fields of one object, so each
 * lambda is created once when the object initializes and is then reused on every composition. Two
 * of them are lazy-list item bodies, and the third renders a preview of the whole screen.
 */
package com.quavalia.aicompanion.platform.transport.impl.hospital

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

import com.quavalia.aicompanion.platform.business.model.transport.TransportHospital
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

/** 选择医院页面共用的 composable lambda：空列表提示、底部标语与预览。 */
internal object `ComposableSingletons$SelectHospitalScreenKt` {
    val noHospitalFoundItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(top = 48.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Shown centered, with 48dp of padding above, in the secondary text color, telling the
            // user that no nearby hospital was found.
            Text(text = "未找到附近医院", color = TransportColors.TextSub, fontSize = 14.sp)
        }
    }

    val footerItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A fixed slogan line with 20dp of padding above and below, in placeholder gray.
            Text(text = "安途出行 · 助老服务", color = TransportColors.PlaceholderGray, fontSize = 15.sp)
        }
    }

    /**
     * Preview with one sample hospital and false as the state's second argument; both callbacks
     * are no-ops, so taps do nothing.
     */
    val previewContent: @Composable () -> Unit = {
        SelectHospitalScreen(
            SelectHospitalUiState(
                listOf(
                    TransportHospital("B0001", "北京协和医院", "东城区帅府园1号", 39.91, 116.42, "1.2km"),
                ),
                false,
            ),
            {},
            {},
        )
    }
}
