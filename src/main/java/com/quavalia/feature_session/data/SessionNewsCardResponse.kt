/*
 * Models a news card that shows at most five news items until expanded is set.
 */
package com.quavalia.feature_session.data

data class SessionNewsCardResponse(
    val title: String = "",
    val highLightTitle: String = "",
    val date: String = "",
    val ttsText: String = "",
    val newsList: List<NewsInfo> = emptyList(),
    var expanded: Boolean = false
) {
    private val maxNewsCount = 5
    /**
     * Seven items give true; exactly five give false.
     */
    val hasMore: Boolean get() = newsList.size > maxNewsCount
    val displayList: List<NewsInfo>
        get() = if (expanded) newsList else newsList.take(maxNewsCount)
}
