package com.quavalia.aicompanion.platform.business.data.api

import com.quavalia.aicompanion.platform.business.model.live.LivePlayback
import com.quavalia.aicompanion.platform.business.model.live.LiveRoom
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 直播业务接口。
 */
interface LiveApi {
    /**
     * 直播房间列表。
     */
    @GET("/api/live/rooms")
    suspend fun getRooms(
        @Query("playingOnly") playingOnly: Boolean = true,
    ): BaseResponse<List<LiveRoom>>

    /**
     * 进入房间：获取播放信息。
     */
    @GET("/api/live/rooms/{roomId}/playback")
    suspend fun getPlayback(
        @Path("roomId") roomId: Long,
    ): BaseResponse<LivePlayback>
}
