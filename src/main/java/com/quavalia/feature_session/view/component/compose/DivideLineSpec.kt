package com.quavalia.feature_session.view.component.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 分隔线规格
 */
internal object DivideLineSpec {
    
    // ==================== 分隔线样式 ====================
    
    /** 线条颜色 */
    val LineColor = Color(0xFF8E8E93)
    
    /** 线条高度 */
    val LineHeight: Dp = 0.5f.dp
    
    /** 文字字体大小 */
    val TextFontSize: TextUnit = 17.sp
    
    /** 文字颜色 */
    val TextColor = Color(0xFF333333)
    
    /** 文字左右间距 */
    val TextHorizontalPadding: Dp = 12.dp
    
    /** 垂直间距 */
    val VerticalPadding: Dp = 16.dp
}
