/*
 * Keeps fixed step and feature card content in an internal object, built from the same ServiceStep
 * and FeatureCard types that the consultation screen's composables draw. The object holds two
 * read-only lists that are created once, when the object is first accessed.
 */
package com.quavalia.feature_inspection.ui.fragment

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.ui.graphics.Color

internal object VideoConsultLocalData {
    /**
     * Three steps in display order. Each icon is a Material default vector, so no network loading
     * is needed to draw them.
     */
    val steps = listOf(
        ServiceStep(
            title = "选择档案",
            description = "用户选择就诊人档案信息",
            icon = Icons.Default.Description
        ),
        ServiceStep(
            title = "视频接诊",
            description = "医生进行线上视频问诊服务",
            icon = Icons.Default.Videocam
        ),
        ServiceStep(
            title = "连线医生",
            description = "系统规划问诊医生服务",
            icon = Icons.Default.Person
        )
    )

    /**
     * Three cards that fill every FeatureCard field explicitly. Only the second card sets
     * highlightText and highlightSuffix and has imageOnEnd true, so it is the only one that shows
     * a highlight row and an image on the right. The first and third cards have descriptions
     * instead.
     */
    val features = listOf(
        FeatureCard(
            title = "优质医疗资源",
            subtitle = "三甲专科医生在线",
            description = "医生实名认证，资质齐全",
            highlightText = null,
            highlightSuffix = null,
            imageUrl = "https://assets-dev.example/videicon-4.png",
            imageLabel = "医院",
            imageOnEnd = false,
            backgroundColor = Color(0xFFF8FCFF)
        ),
        FeatureCard(
            title = "医生快速接诊",
            subtitle = "平均三分钟接诊",
            description = null,
            highlightText = "7×24",
            highlightSuffix = "小时全天服务",
            imageUrl = "https://assets-dev.example/videicon-5.png",
            imageLabel = "医生",
            imageOnEnd = true,
            backgroundColor = Color(0xFFFFF9F8)
        ),
        FeatureCard(
            title = "视频沟通便捷",
            subtitle = "视频问诊，省时省力",
            description = "一对一解答健康问题",
            highlightText = null,
            highlightSuffix = null,
            imageUrl = "https://assets-dev.example/videicon-6.png",
            imageLabel = "视频",
            imageOnEnd = false,
            backgroundColor = Color(0xFFF7FEF9)
        )
    )
}
