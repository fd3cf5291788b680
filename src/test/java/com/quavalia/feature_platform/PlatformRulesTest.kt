/*
 * Tests three platform rules on plain values, with no Android setup. The first is the live
 * stream's URL preference and the playback decision made from it. The second is when a VOD feed
 * page reports more pages. The third is the order in which flowResult emits its values and how it
 * turns a thrown BusinessException into an error value. No test shares state, so they can run in
 * any order.
 */
package com.quavalia.feature_platform

import com.quavalia.aicompanion.platform.business.model.live.LivePlayback
import com.quavalia.aicompanion.platform.business.model.vod.VodContentItem
import com.quavalia.aicompanion.platform.business.model.vod.VodFeedPage
import com.quavalia.aicompanion.platform.core.common.result.BusinessException
import com.quavalia.aicompanion.platform.core.common.result.Result
import com.quavalia.aicompanion.platform.core.common.result.flowResult
import com.quavalia.aicompanion.platform.live.impl.LivePlaybackDecision
import com.quavalia.aicompanion.platform.live.impl.decidePlayback
import com.quavalia.aicompanion.platform.live.impl.selectPlayUrl
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the platform jobs rest on. */
class PlatformRulesTest {

    @Test
    fun streamPreferenceIsRtmpThenHlsThenFlv() {
        // Every URL is set and the state is PLAYING, so each case below blanks one URL with copy
        // to show the next fallback.
        val all = LivePlayback(playUrl = "p", flvUrl = "f", hlsUrl = "h", rtmpUrl = "r", playbackType = "LIVE", playState = "PLAYING")
        assertEquals("r", selectPlayUrl(all))
        // A whitespace-only RTMP URL counts as absent, so HLS wins.
        assertEquals("h", selectPlayUrl(all.copy(rtmpUrl = " ")))
        // A null RTMP URL and an empty HLS URL are both skipped, leaving FLV; playUrl "p" is not
        // picked while FLV is set.
        assertEquals("f", selectPlayUrl(all.copy(rtmpUrl = null, hlsUrl = "")))
        // Not loading, PLAYING, with a URL: Prepare carries the URL that selectPlayUrl picks.
        assertEquals(LivePlaybackDecision.Prepare("r"), decidePlayback(all, loading = false))
        // Any state other than PLAYING stops, even with every URL set.
        assertEquals(LivePlaybackDecision.Stop, decidePlayback(all.copy(playState = "WAITING"), loading = false))
        // Loading wins even though the state is PLAYING and URLs exist.
        assertEquals(LivePlaybackDecision.Loading, decidePlayback(all, loading = true))
    }

    @Test
    fun feedPagesHaveMoreUntilTheLastOrAnEmptyPage() {
        val one = listOf(VodContentItem(contentId = 1))
        // Page 2 of 5 leaves pages after it.
        assertTrue(VodFeedPage(page = 2, totalPages = 5, list = one).hasMore)
        // The page number equal to totalPages is the last.
        assertFalse(VodFeedPage(page = 5, totalPages = 5, list = one).hasMore)
        // A totalPages of 0 gives no bound, so a non-empty list still means more.
        assertTrue(VodFeedPage(page = 3, totalPages = 0, list = one).hasMore)
        // With no bound and the default empty list, paging stops.
        assertFalse(VodFeedPage(page = 3, totalPages = 0).hasMore)
    }

    @Test
    fun flowResultEmitsLoadingThenTheResultAndMapsThrows() = runBlocking {
        // Loading always comes first, then the block's result unchanged.
        assertEquals(listOf(Result.Loading, Result.Success(7)), flowResult { Result.Success(7) }.toList())
        // The throw does not escape toList; it becomes the second item.
        val failed = flowResult<Int> { throw BusinessException.ApiError(2401, "登录已过期") }.toList()
        assertEquals(Result.Loading, failed[0])
        // The cast fails the test if the throw is mapped to anything but Result.Error.
        val error = failed[1] as Result.Error
        assertEquals("登录已过期", error.message)
        // The original exception stays as throwable, so its API code is still readable.
        assertEquals(2401, (error.throwable as BusinessException.ApiError).code)
    }
}
