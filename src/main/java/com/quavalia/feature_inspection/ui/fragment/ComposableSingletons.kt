/*
 * Holds reusable Compose content for the video consultation page as lambda fields: a title text, a
 * scrollable body laid out inside caller-supplied padding, a RowScope title variant, and a call to
 * VideoConsultScreen with empty callbacks. The body reads the steps and features lists from
 * VideoConsultLocalData. It renders them with SectionTitle, ServiceStepCard, StepConnector and
 * FeatureCardItem.
 */
package com.quavalia.feature_inspection.ui.fragment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.RowScope

/**
 * 视频问诊页面复用的 Composable lambda 单例。
 */
internal object ComposableSingletons {
    object VideoConsultFragmentKt {
        val lambda1: @Composable () -> Unit = {
            Text(
                text = "视频问诊",
                color = Color(0xFF111111),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        /**
         * innerPadding is applied before verticalScroll, so it stays fixed around the viewport.
         * The 16dp/8dp padding after the scroll belongs to the scrolled content and moves with it.
         */
        val lambda2: @Composable (PaddingValues) -> Unit = { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                SectionTitle("服务流程")

                // 单行步骤 + 步骤间连接
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each card has weight 1f, so the cards split the width left over after the
                    // connectors are measured. For example, with three steps, the two connectors
                    // are measured first and each card gets a third of what remains.
                    VideoConsultLocalData.steps.forEachIndexed { index, step ->
                        ServiceStepCard(
                            step = step,
                            modifier = Modifier.weight(1f)
                        )
                        // Connectors go only between cards, so n steps give n - 1 connectors, and
                        // an empty list leaves the row empty.
                        if (index < VideoConsultLocalData.steps.lastIndex) {
                            StepConnector()
                        }
                    }
                }

                Spacer(Modifier.height(24.dp))
                SectionTitle("服务特色")

                VideoConsultLocalData.features.forEach { card ->
                    FeatureCardItem(card)
                    Spacer(Modifier.height(12.dp))
                }

                // Together with the spacer after the last feature card, this leaves 24dp below the
                // list.
                Spacer(Modifier.height(12.dp))
            }
        }

        val lambda3: @Composable RowScope.() -> Unit = {
            Text(text = "视频问诊", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        }

        /**
         * remember keeps the same no-op lambda instances across recompositions, so
         * VideoConsultScreen receives unchanged callback parameters.
         */
        val lambda4: @Composable () -> Unit = {
            VideoConsultScreen(
                onBack = remember { {} },
                onMore = remember { {} },
                onStartConsult = remember { {} }
            )
        }
    }
}
