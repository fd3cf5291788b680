package com.quavalia.feature_inspection.model

/**
 *饮食项目类型枚举
 */
enum class DietItemType {
    Preference,     // 饮食偏好
    Attention,      // 饮食注意
    /**
     * History marks DietRecord items; Preference and Attention mark the tag items.
     */
    History         // 添加饮食记录
}
