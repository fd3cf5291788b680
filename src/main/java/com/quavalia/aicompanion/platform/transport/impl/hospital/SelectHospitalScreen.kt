/*
 * Renders the hospital picker from its UI state under a top bar. A when picks one body: a spinner,
 * an error with retry, or the list. The first two win only while no hospitals are loaded, so a
 * reload with data on screen keeps the list. Rows send SelectHospital with the tapped hospital,
 * retry sends Load, and the back arrow calls onNavigateBack directly. HospitalItem draws each row
 * as a card with an optional distance tag.
 */
package com.quavalia.aicompanion.platform.transport.impl.hospital

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.business.model.transport.TransportHospital
import com.quavalia.aicompanion.platform.designsystem.component.AppLoadingIndicator
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

/**
 * 选择医院页：附近医院列表（由近及远），点选即返回；定位或搜索失败时给出重试。
 */
@Composable
fun SelectHospitalScreen(
    uiState: SelectHospitalUiState,
    onAction: (SelectHospitalAction) -> Unit,
    onNavigateBack: () -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize().background(TransportColors.BackgroundGray)) {
        CommonScreenTopBar(title = "选择医院", onBackClick = onNavigateBack)
        when {
            // Loading is checked before the error, so if both are set with an empty list, the
            // spinner shows rather than the message.
            uiState.isLoading && uiState.hospitals.isEmpty() -> Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                AppLoadingIndicator(color = TransportColors.Primary)
            }
            // Any hospitals already on screen hide the error, since this branch needs an empty
            // list.
            uiState.loadError != null && uiState.hospitals.isEmpty() -> Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(text = uiState.loadError, color = TransportColors.TextSub, fontSize = 14.sp)
                Text(
                    text = "重试",
                    color = TransportColors.Primary,
                    fontSize = 15.sp,
                    modifier = Modifier.padding(top = 12.dp).clickable { onAction(SelectHospitalAction.Load) },
                )
            }
            else -> LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                // Reached only when not loading, with no error and no hospitals; the empty note is
                // an item, so the footer still follows it.
                if (uiState.hospitals.isEmpty()) {
                    item {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(top = 48.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(text = "未找到附近医院", color = TransportColors.TextSub, fontSize = 14.sp)
                        }
                    }
                }
                // Keys are ids, or names when an id is blank; LazyColumn throws on duplicate keys,
                // so these must be unique within the list.
                items(uiState.hospitals, key = { it.id.ifBlank { it.name } }) { hospital ->
                    HospitalItem(hospital) { onAction(SelectHospitalAction.SelectHospital(hospital)) }
                }
                // The footer is added in every list state, including the empty one.
                item {
                    Box(
                        modifier = Modifier.fillMaxWidth().padding(vertical = 20.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(text = "安途出行 · 助老服务", color = TransportColors.PlaceholderGray, fontSize = 15.sp)
                    }
                }
            }
        }
    }
}

@Composable
private fun HospitalItem(hospital: TransportHospital, onClick: () -> Unit) {
    // Outer padding comes before background and clickable, so the 12 dp gap above each card is
    // neither drawn nor tappable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp)
            .background(TransportColors.CardBackground, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives name and address the width the distance tag leaves, so long names wrap
        // instead of pushing the tag off.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = hospital.name, color = TransportColors.TextDark, fontSize = 17.sp, fontWeight = FontWeight.Medium)
            Text(text = hospital.address, color = TransportColors.TextSub, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
        }
        // A blank distance text drops the tag, and the name column then fills the row.
        if (hospital.distanceText.isNotBlank()) {
            Text(
                text = hospital.distanceText,
                color = TransportColors.HospitalDistance,
                fontSize = 13.sp,
                modifier = Modifier
                    .background(TransportColors.HospitalDistanceBackground, RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
            )
        }
    }
}
