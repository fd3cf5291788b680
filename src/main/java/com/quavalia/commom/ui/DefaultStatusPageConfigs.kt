/*
 * Holds preset StatusPageConfig values for success, error and empty pages, each pairing a
 * drawable, a color, a title and button text; callers change single fields with copy, as the
 * status previews do.
 */
package com.quavalia.commom.ui

import androidx.compose.ui.graphics.Color
import com.quavalia.common.R

/**
 * 默认状态页面配置
 */
object DefaultStatusPageConfigs {
    val Success = StatusPageConfig(
        iconRes = R.drawable.basic_ic_success,
        color = Color(0xFF00C853),
        title = "已收到提醒",
        buttonText = "去首页"
    )
    
    /**
     * Colors are 0xAARRGGBB literals with full alpha.
     */
    val Error = StatusPageConfig(
        iconRes = R.drawable.basic_ic_error,
        color = Color(0xFFE53935),
        title = "操作失败",
        buttonText = "重试"
    )
    
    val Empty = StatusPageConfig(
        iconRes = R.drawable.basic_ic_empty,
        color = Color(0xFF9E9E9E),
        title = "暂无数据",
        buttonText = "刷新数据"
    )
}
