/*
 * Holds a medicine task with its task id, medicine name, time description and business id.
 */
package com.quavalia.feature_inspection.model

data class MedicineItem(
    val taskId: String,
    val medicineName: String,
    val timeDescription: String,
    val businessId: String
)
