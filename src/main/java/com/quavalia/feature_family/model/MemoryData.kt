/*
 * Holds the topic strings carried as memoryData in FamilyMsgGenRes.
 */
package com.quavalia.feature_family.model

data class MemoryData(
    val topics: List<String>
)
