package com.quavalia.feature_inspection.model

// 常见表现
data class CommonManifestations(
    val title: String?,
    val symptoms: List<String>?
)
