/*
 * One diet history entry, shown as an IDietListItem of type History.
 */
package com.quavalia.feature_inspection.model

/**
 * calories and calorieBurnOptions have no defaults, so every caller must supply them.
 */
data class DietRecord(
    val id: Int = 0,
    val createdTime: String? = null,
    val recordDate: String? = null,
    val foodImage: String? = null,
    val calories : Int,
    val calorieBurnOptions: List<CalorieBurnOption>?
) : IDietListItem() {
    override val dietType: DietItemType get() = DietItemType.History
}
