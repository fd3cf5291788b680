package com.quavalia.feature_inspection.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.quavalia.feature_inspection.model.VideoConsultHistoryItem
import com.quavalia.feature_inspection.viewmodel.VideoConsultHistoryUiState

import kotlin.collections.listOf

// Shared composable lambdas of the video consult history screen.
internal object `ComposableSingletons$VideoConsultHistoryActKt` {
  // Title of the top bar.
  internal val `lambda$2091965141`: @Composable () -> Unit = {
    Text(
      text = "问诊历史",
      color = Color(0xFF222222),
      fontSize = 18.sp,
      fontWeight = FontWeight.Medium
    )
  }

  // Screen content with sample data.
  internal val `lambda$-830451185`: @Composable () -> Unit = {
    VideoConsultHistoryScreen(state = VideoConsultHistoryUiState(items = listOf(VideoConsultHistoryItem("1", "2026年3月15日 14:30", "张三丰"), VideoConsultHistoryItem("2", "2026年3月10日 14:30", "张三丰")),
        hasMore = false), onBackClick = {
    }, onItemClick = {
    })
  }

  // Back arrow icon of the top bar.
  internal val `lambda$1826232662`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回", tint = Color(0xFF2F7CFF))
  }
}
