/*
 * Keeps the current sources and an id lookup built from them, so streamed citations resolve one at
 * a time and whole messages rebuild against the same sources. Both setSources overloads replace
 * both fields together.
 */
package com.quavalia.feature_finance.data

import com.google.gson.JsonElement

class AssistantMessageContentModel {
    private var sources: List<AssistantMessageSource> = emptyList()
    private var sourceMap: Map<String, AssistantMessageSource> = emptyMap()

    fun setSources(value: JsonElement?) {
        sources = normalizeSources(value)
        sourceMap = sources.associateBy { it.id }
    }

    fun setSources(list: List<AssistantMessageSource>) {
        sources = list
        sourceMap = list.associateBy { it.id }
    }

    fun getSources(): List<AssistantMessageSource> = sources

    /**
     * Returns null when the citation has no id, no source matches it, or the source's display text
     * is blank.
     */
    fun resolveCitation(citation: JsonElement?): AssistantContentSegment? {
        val sourceId = normalizeStreamCitation(citation) ?: return null
        val source = sourceMap[sourceId]
        return createCitationSegment(source)
    }

    fun build(
        content: String,
        citations: JsonElement?,
        finalSources: JsonElement? = null,
        hasFinalSources: Boolean = false,
    ): BuiltAssistantMessageContent {
        // When true, a null finalSources empties the stored sources.
        if (hasFinalSources) {
            setSources(finalSources)
        }
        return buildAssistantMessageContent(
            content = content,
            citations = parseCitations(citations),
            sources = sources,
        )
    }

    fun reset() {
        sources = emptyList()
        sourceMap = emptyMap()
    }
}
