/*
 * Diet-attention tags and description, shown as an IDietListItem of type Attention.
 */
package com.quavalia.feature_inspection.model

data class DietAttention(
    val preferenceTags: List<String>?,         // 偏好标签
    val preferenceDescription: String?           // 偏好描述
) : IDietListItem() {

    /**
     * A getter rather than a constructor field, so it stays out of equals.
     */
    override val dietType: DietItemType
        get() = DietItemType.Attention
}
