package com.quavalia.feature_session.view.component.compose

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 卡片样式
 */
internal object CHMCardSpec {
    /** 卡片垂直Padding */
    val CardVerticalPadding: Dp = 0.dp
    
    /** 标题字号 */
    val TitleFontSize: TextUnit = 29.sp
    
    /** 副标题字号 */
    val SubTitleFontSize: TextUnit = 16.sp
    
    /** Header水平Padding */
    val HeaderHorizontalPadding: Dp = 0.dp
    
    /** 标题与副标题间距 */
    val HeaderSpacing: Dp = 4.dp
    
    /** Header与内容间距 */
    val HeaderBottomSpacing: Dp = 8.dp
}
