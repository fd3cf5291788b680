/*
 * Turns loosely shaped JSON from an assistant reply into source and citation records, then splices
 * the citations into the reply text as an ordered list of text and link segments. The readers
 * accept camelCase, snake_case or bare id keys, plus an optional wrapping object, and drop entries
 * that have no id. buildAssistantMessageContent sorts the usable citations by character position
 * and copies the content between them. It inserts each source's display text at its citation's
 * position, and appendMessageContentSegment merges adjacent compatible segments as they are added.
 * Only sources whose type is in ClickableSourceTypes become links; the rest show as plain text.
 */
package com.quavalia.feature_finance.data

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Source types, compared after lowercasing, whose citations render as link segments rather than
 * plain text.
 */
private val ClickableSourceTypes = setOf("agreement")

/**
 * Returns the trimmed text of the first key that yields non-empty text, or an empty string when
 * none does; an object or array value makes both reads fail, so the next key is tried.
 */
private fun JsonObject.firstString(vararg keys: String): String {
    for (key in keys) {
        val value = get(key).takeIf { it != null && !it.isJsonNull } ?: continue
        // Prefer the string form; fall back to the numeric form when it is empty or unreadable.
        val text =
            runCatching { value.asString }.getOrNull()?.trim()?.takeIf { it.isNotEmpty() }
                ?: runCatching { value.asNumber.toString() }.getOrNull()?.trim()
        if (!text.isNullOrEmpty()) return text
    }
    return ""
}

private fun JsonObject.firstRaw(vararg keys: String): JsonElement? {
    for (key in keys) {
        val value = get(key)
        if (value != null && !value.isJsonNull) return value
    }
    return null
}

fun normalizeSource(source: JsonObject?): AssistantMessageSource? {
    if (source == null) return null
    val sourceId = source.firstString("sourceId", "source_id", "id")
    // A source without any id can never be matched by a citation, so it is dropped.
    if (sourceId.isEmpty()) return null
    return AssistantMessageSource(
        id = sourceId,
        sourceId = sourceId,
        sourceType = source.firstString("sourceType", "source_type", "type").lowercase(),
        displayText = source.firstString("displayText", "display_text"),
        title = source.firstString("title"),
        href = source.firstString("href", "url"),
    )
}

/**
 * Accepts a bare array of sources or an object holding them under "sources"; anything else yields
 * an empty list.
 */
fun normalizeSources(value: JsonElement?): List<AssistantMessageSource> {
    val rawSources: JsonArray =
        when {
            value == null || value.isJsonNull -> null
            value.isJsonArray -> value.asJsonArray
            value.isJsonObject -> value.asJsonObject.get("sources")?.takeIf { it.isJsonArray }?.asJsonArray
            else -> null
        } ?: return emptyList()

    // Non-object entries and sources without an id are skipped instead of failing the whole list.
    return rawSources.mapNotNull { normalizeSource(it.takeIf { nested -> nested.isJsonObject }?.asJsonObject) }
}

fun normalizeCitation(citation: JsonElement?): AssistantMessageCitation? {
    if (citation == null || citation.isJsonNull || !citation.isJsonObject) return null
    val source = citation.asJsonObject
    // Fields may sit inside a "citation" object or directly on the outer one.
    val nested = source.get("citation")?.takeIf { it.isJsonObject }?.asJsonObject ?: source
    val sourceId = nested.firstString("sourceId", "source_id", "id")
    val rawPosition = nested.firstRaw("position") ?: return null
    val rawNumber = rawPosition
    val position =
        when {
            rawNumber.isJsonPrimitive && rawNumber.asJsonPrimitive.isNumber -> rawNumber.asInt
            // A string position such as " 12 " is trimmed and parsed to 12; a non-numeric string
            // gives null, and the citation is dropped.
            rawNumber.isJsonPrimitive -> rawNumber.asString.trim().toIntOrNull()
            else -> null
        }
    if (position == null || sourceId.isEmpty()) return null
    return AssistantMessageCitation(sourceId = sourceId, position = position)
}

fun normalizeStreamCitation(citation: JsonElement?): String? {
    if (citation == null || citation.isJsonNull || !citation.isJsonObject) return null
    val source = citation.asJsonObject
    val nested = source.get("citation")?.takeIf { it.isJsonObject }?.asJsonObject ?: source
    return nested.firstString("sourceId", "source_id", "id").takeIf { it.isNotEmpty() }
}

private fun canMergeSegment(
    previous: AssistantContentSegment?,
    next: AssistantContentSegment,
): Boolean {
    if (previous == null || previous.type != next.type) return false
    // Adjacent text always merges; link segments merge only when they point at the same source, so
    // two different links stay apart.
    if (next.type == "text") return true
    return previous.sourceId == next.sourceId &&
        previous.sourceType == next.sourceType &&
        previous.href == next.href &&
        previous.title == next.title
}

fun appendMessageContentSegment(
    segments: List<AssistantContentSegment>,
    text: String,
    metadata: AssistantContentSegment? = null,
): List<AssistantContentSegment> {
    if (text.isEmpty()) return segments
    val next =
        if (metadata?.type == "link") {
            metadata.copy(text = text)
        } else {
            AssistantContentSegment(type = "text", text = text)
        }
    val previous = segments.lastOrNull()
    // For example, appending "there" after a text segment "Hi " replaces it with one text segment
    // "Hi there" instead of adding a second.
    if (canMergeSegment(previous, next)) {
        val updated = segments.toMutableList()
        updated[updated.lastIndex] = previous!!.copy(text = previous.text + next.text)
        return updated
    }
    return segments + next
}

fun createCitationSegment(source: AssistantMessageSource?): AssistantContentSegment? {
    if (source == null || source.displayText.isBlank()) return null
    if (source.sourceType !in ClickableSourceTypes) {
        return AssistantContentSegment(type = "text", text = source.displayText)
    }
    return AssistantContentSegment(
        type = "link",
        text = source.displayText,
        sourceId = source.sourceId,
        sourceType = source.sourceType,
        href = source.href,
        title = source.title,
    )
}

fun buildAssistantMessageContent(
    content: String,
    citations: List<AssistantMessageCitation>,
    sources: List<AssistantMessageSource>,
): BuiltAssistantMessageContent {
    val contentChars = content.toList()
    // With duplicate ids, the last source in the list wins.
    val sourceMap = sources.associateBy { it.id }
    val visibleCitations =
        citations
            .mapIndexedNotNull { index, citation ->
                if (citation.position < 0 || citation.position > contentChars.size) {
                    return@mapIndexedNotNull null
                }
                if (createCitationSegment(sourceMap[citation.sourceId]) == null) {
                    return@mapIndexedNotNull null
                }
                Triple(citation, index, citation.position)
            }
            .sortedWith(compareBy({ it.third }, { it.second }))

    var cursor = 0
    var nextSegments = emptyList<AssistantContentSegment>()
    // Example: content "abc" with one citation at position 1 to an agreement source shown as "[1]"
    // yields text "a", link "[1]", text "bc"; the citation inserts text without consuming content.
    for ((citation, _, position) in visibleCitations) {
        if (position > cursor) {
            nextSegments =
                appendMessageContentSegment(
                    nextSegments,
                    contentChars.subList(cursor, position).joinToString(""),
                )
        }
        // Non-null here because the filter above kept only citations whose segment could be
        // created.
        val segment = createCitationSegment(sourceMap[citation.sourceId])!!
        nextSegments = appendMessageContentSegment(nextSegments, segment.text, segment)
        cursor = position
    }
    if (cursor < contentChars.size) {
        nextSegments =
            appendMessageContentSegment(
                nextSegments,
                contentChars.subList(cursor, contentChars.size).joinToString(""),
            )
    }
    if (nextSegments.isEmpty() && contentChars.isNotEmpty()) {
        nextSegments =
            appendMessageContentSegment(emptyList(), contentChars.joinToString(""))
    }
    // content is rebuilt from the segments, so it includes the inserted citation text.
    return BuiltAssistantMessageContent(
        content = nextSegments.joinToString(separator = "") { it.text },
        contentSegments = nextSegments,
    )
}

fun parseCitations(element: JsonElement?): List<AssistantMessageCitation> {
    if (element == null || element.isJsonNull || !element.isJsonArray) return emptyList()
    return element.asJsonArray.mapNotNull { normalizeCitation(it) }
}
