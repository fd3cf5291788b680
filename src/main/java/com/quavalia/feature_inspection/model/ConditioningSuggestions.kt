/*
 * Groups a nullable list of SuggestionSection entries under a nullable title.
 */
package com.quavalia.feature_inspection.model

data class ConditioningSuggestions(
    val title: String?, val suggestions: List<SuggestionSection>?
)
