/*
 * Renders one consultation card by index and wires its button to shared sheet state. The
 * remembered click handler fills title and content, then shows the sheet.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.quavalia.feature_inspection.model.HealthConsultationItemRes

private class HealthConsultationItemContent(
    private val items: List<HealthConsultationItemRes>,
    private val adviceTitle: MutableState<String>,
    private val adviceContent: MutableState<String>,
    private val showAdviceSheet: MutableState<Boolean>,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val onClick = remember(item) {
            {
                adviceTitle.value = "健康建议"
                // Content falls back from advice to summary, then to a placeholder, so it is never
                // empty.
                adviceContent.value = item.advice ?: item.summary ?: "暂无内容"
                showAdviceSheet.value = true
            }
        }
        ConsultationItemCard(item, onClick)
    }
}
