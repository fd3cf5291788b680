/*
 * Holds one enumerated medical option with its id, group, code and name, all strings.
 */
package com.quavalia.feature_inspection.model

data class MedicalEnumItem(
    val id: String,
    val group: String,
    val code: String,
    val name: String
)
