package com.quavalia.feature_inspection.model

// 定义统一的 List Item 密封类
sealed class IDietListItem {
    /**
     * Each subclass must override dietType; sealed keeps subclasses within this module.
     */
    abstract val dietType: DietItemType
}
