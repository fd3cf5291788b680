/*
 * Rewrites text line by line before parsing: CR and CRLF become LF, trailing whitespace is
 * trimmed, and each run of blank lines becomes one marker line carrying the run length. Empty
 * lines are added around each marker where text adjoins it.
 */
package com.quavalia.feature_session.view.component.compose.richText

/**
 * 在 Markdown 解析前统一换行和空行。
 * [blankLinesMarkerCount] 读取预处理后保留的空行标记。
 */
object MarkdownPreprocessor {

    private const val BLANK_LINES_MARKER_PREFIX = "AICOMPANIONBLANKLINES"
    private const val BLANK_LINES_MARKER_SUFFIX = "MARKER"

    fun preprocess(content: String): String {
        // Trimming first makes whitespace-only lines count as blank.
        val lines = content
            .replace("\r\n", "\n")
            .replace('\r', '\n')
            .lines()
            .map { it.trimEnd() }

        val normalizedLines = mutableListOf<String>()
        var index = 0

        while (index < lines.size) {
            val line = lines[index]

            if (line.isNotEmpty()) {
                normalizedLines += line
                index++
                continue
            }

            // Example: lines a, empty, empty, b produce a, empty, marker of 2, empty, b.
            var blankCount = 0
            while (index < lines.size && lines[index].isEmpty()) {
                blankCount++
                index++
            }

            // The empty line before the marker is skipped at document start.
            if (normalizedLines.isNotEmpty() && normalizedLines.last().isNotEmpty()) {
                normalizedLines += ""
            }

            normalizedLines += buildBlankLinesMarker(blankCount)
            // A trailing run gets no empty line after its marker, and empty input yields a single
            // marker of count 1.
            if (index < lines.size && lines[index].isNotEmpty()) {
                normalizedLines += ""
            }
        }

        return normalizedLines.joinToString("\n")
    }

    /**
     * Returns null unless the text is exactly prefix, integer, suffix with an integer above 0, so
     * a count of 0 or non-digits gives null.
     */
    internal fun blankLinesMarkerCount(text: String): Int? {
        if (!text.startsWith(BLANK_LINES_MARKER_PREFIX) || !text.endsWith(BLANK_LINES_MARKER_SUFFIX)) {
            return null
        }
        return text
            .removePrefix(BLANK_LINES_MARKER_PREFIX)
            .removeSuffix(BLANK_LINES_MARKER_SUFFIX)
            .toIntOrNull()
            ?.takeIf { it > 0 }
    }

    private fun buildBlankLinesMarker(blankLinesCount: Int): String {
        return "$BLANK_LINES_MARKER_PREFIX${blankLinesCount}$BLANK_LINES_MARKER_SUFFIX"
    }
}
