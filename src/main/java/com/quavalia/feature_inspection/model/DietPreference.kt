/*
 * Same fields as DietAttention, but tagged Preference so list code can tell them apart.
 */
package com.quavalia.feature_inspection.model

/**
 *饮食偏好结构
 */
data class DietPreference(
    val preferenceTags: List<String>?,
    val preferenceDescription: String?
) : IDietListItem() {
    override val dietType: DietItemType get() = DietItemType.Preference
}
