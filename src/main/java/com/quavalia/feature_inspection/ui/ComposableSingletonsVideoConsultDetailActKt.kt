package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.quavalia.feature_inspection.model.VideoConsultDetailRes
import com.quavalia.feature_inspection.model.VideoConsultDetailSummary
import com.quavalia.feature_inspection.viewmodel.VideoConsultDetailUiState

// Shared composable lambdas of the video consult detail screen.
internal object `ComposableSingletons$VideoConsultDetailActKt` {
  // Back arrow icon of the top bar.
  internal val `lambda$-1889151713`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回", tint = Color(0xFF2F7CFF))
  }

  // Label of the close button.
  internal val `lambda$835518823`: @Composable RowScope.() -> Unit = {
    Text(text = "关闭", color = Color(0xFF2F7CFF), fontSize = 15.sp)
  }

  // Title of the top bar.
  internal val `lambda$1851340480`: @Composable () -> Unit = {
    Text(
      text = "问诊详情",
      color = Color(0xFF222222),
      fontSize = 18.sp,
      fontWeight = FontWeight.Medium
    )
  }

  // Screen content with sample data.
  internal val `lambda$-185265903`: @Composable () -> Unit = {
    VideoConsultDetailScreen(
      VideoConsultDetailUiState(
        detail = VideoConsultDetailRes(
          "张三丰",
          "65岁",
          "男",
          "2026年3月15日 14:30",
          "李三",
          "https://example.com/prescription.jpg",
          null
        ),
        summary = VideoConsultDetailSummary(
          "建议清淡饮食，注意休息。",
          "冠心病可能",
          "若胸闷、胸痛持续，请尽快线下复诊并完善相关检查。"
        )
      ),
      {
      },
      {
      },
      {
      }
    )
  }
}
