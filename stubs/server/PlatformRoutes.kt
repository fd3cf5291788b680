// Stand-in server routes for platform: VOD channels, feed pages, content detail, play URLs, views,
// likes and collects (per signed-in token), my collection, live rooms and playback, operation
// banners, housekeeping categories and products (from the mini-app's catalogue), takeaway H5 access URLs,
// and the covers the feeds name (plain placeholder pictures).
package stubs.server

import java.util.concurrent.ConcurrentHashMap

/**
 * Every feed, detail and collection route builds its items from a numeric content id alone: id
 * 2007 gives channel index 1, item 7, a video because 7 is odd, and category 2*10+1 = 21, while
 * ids() lists 45 such ids per channel and keeps those matching a category. Likes and collects are
 * sets of caller tokens per id, and views are counts per id, all held in the server's named state.
 * Counts are read from those maps, and liked or collected says whether the caller's token is in
 * the set. toggle() first checks the id's channel and then requires a token. feed() moves a pinned
 * id to the front only when it survives the filter. page() raises page and limit to at least 1
 * before slicing.
 */
object PlatformRoutes : Routes {
    private val channels = listOf("RECOMMEND" to "推荐", "HEALTH" to "健康", "INTEREST" to "兴趣", "AI" to "AI科技")
    private const val ITEMS_PER_CHANNEL = 45

    /** Content id: channel index * 1000 + n; odd n are videos, even n articles. */
    private fun item(server: StubServer, id: Long, user: String): Map<String, Any?> {
        val channel = (id / 1000).toInt() - 1
        val n = id % 1000
        val video = n % 2 == 1L
        val likes = server.state("vod.likes") { ConcurrentHashMap<Long, MutableSet<String>>() }[id].orEmpty()
        val collects = server.state("vod.collects") { ConcurrentHashMap<Long, MutableSet<String>>() }[id].orEmpty()
        val views = server.state("vod.views") { ConcurrentHashMap<Long, Int>() }[id] ?: 0
        return mapOf(
            "contentId" to id, "contentType" to if (video) 2 else 1, "channelId" to channel + 1L,
            "categoryId" to (channel + 1) * 10L + n % 2, "categoryName" to if (video) "视频" else "图文",
            "title" to "${channels[channel].second}内容$n", "description" to "第${n}条", "content" to "${channels[channel].second}第${n}条正文",
            "userNickname" to "作者${n % 5}", "coverUrl" to "${server.baseUrl}cover/$id.png",
            "images" to if (video) emptyList() else listOf("${server.baseUrl}cover/$id.png"),
            "durationSeconds" to if (video) 30L else null,
            "likeCount" to likes.size, "collectCount" to collects.size, "viewCount" to views,
            "liked" to (user in likes), "collected" to (user in collects),
        )
    }

    private fun ids(channelId: Long?, categoryId: Long?): List<Long> =
        (if (channelId != null) listOf(channelId.toInt()) else (1..channels.size).toList()).flatMap { c ->
            (1..ITEMS_PER_CHANNEL).map { c * 1000L + it }
        }.filter { categoryId == null || (it / 1000) * 10 + (it % 1000) % 2 == categoryId }

    private fun page(server: StubServer, all: List<Long>, call: Call): Map<String, Any?> {
        val page = call.int("page", 1).coerceAtLeast(1)
        val limit = call.int("limit", 10).coerceAtLeast(1)
        val user = call.token ?: ""
        val totalPages = (all.size + limit - 1) / limit
        return mapOf("page" to page, "size" to limit, "total" to all.size, "totalPages" to totalPages,
            "list" to all.drop((page - 1) * limit).take(limit).map { item(server, it, user) })
    }

    private fun toggle(server: StubServer, name: String, call: Call, on: Boolean): Any? {
        val id = call.str("id")!!.toLong()
        if (id / 1000 !in 1..channels.size.toLong()) throw Fail(404, "内容不存在")
        val user = call.token ?: throw Fail(401, "请先登录")
        val set = server.state(name) { ConcurrentHashMap<Long, MutableSet<String>>() }
            .getOrPut(id) { ConcurrentHashMap.newKeySet() }
        if (on) set += user else set -= user
        return null
    }

    /** A page of a channel's feed (all channels without one), the pinned content first. */
    fun feed(server: StubServer, call: Call): Map<String, Any?> {
        val all = ids(call.str("channelId")?.toLong(), call.str("categoryId")?.toLong())
        val pinned = call.str("contentId")?.toLong()
        return page(server, if (pinned != null && pinned in all) listOf(pinned) + (all - pinned) else all, call)
    }

    override fun install(server: StubServer) {
        server.get("api/vod/channels") { _ ->
            channels.mapIndexed { i, (code, name) ->
                val channelId = i + 1L
                mapOf("channelId" to channelId, "channelCode" to code, "channelName" to name, "sort" to i,
                    "categories" to listOf(1L to "视频", 0L to "图文").map { (k, label) ->
                        mapOf("categoryId" to channelId * 10 + k, "channelId" to channelId, "categoryName" to label)
                    })
            }
        }
        server.get("api/vod/feed") { call -> feed(server, call) }
        server.get("api/vod/content/{id}") { call ->
            val id = call.str("id")!!.toLong()
            if (id / 1000 !in 1..channels.size.toLong() || id % 1000 !in 1..ITEMS_PER_CHANNEL) throw Fail(404, "内容不存在")
            item(server, id, call.token ?: "")
        }
        server.get("api/vod/my/collected") { call ->
            val user = call.token ?: throw Fail(401, "请先登录")
            val collects = server.state("vod.collects") { ConcurrentHashMap<Long, MutableSet<String>>() }
            page(server, collects.filterValues { user in it }.keys.sorted(), call)
        }
        server.get("api/vod/play-url/{id}") { call ->
            val id = call.str("id")!!.toLong()
            mapOf("contentId" to id, "playUrl" to "${server.baseUrl}media/$id.mp4", "format" to "mp4")
        }
        server.post("api/vod/content/{id}/view") { call ->
            server.state("vod.views") { ConcurrentHashMap<Long, Int>() }.merge(call.str("id")!!.toLong(), 1, Int::plus); null
        }
        server.post("api/vod/content/{id}/like") { call -> toggle(server, "vod.likes", call, true) }
        server.delete("api/vod/content/{id}/like") { call -> toggle(server, "vod.likes", call, false) }
        server.post("api/vod/content/{id}/collect") { call -> toggle(server, "vod.collects", call, true) }
        server.delete("api/vod/content/{id}/collect") { call -> toggle(server, "vod.collects", call, false) }

        // Live: room 1 streams RTMP, HLS and FLV; room 2 HLS and FLV; room 3 is waiting.
        server.get("api/live/rooms") { call ->
            val rooms = listOf(Triple(1L, "健康讲堂", "PLAYING"), Triple(2L, "养生厨房", "PLAYING"), Triple(3L, "晚间问诊", "WAITING"))
            rooms.filter { call.str("playingOnly") != "true" || it.third == "PLAYING" }
                .map { (id, name, state) -> mapOf("roomId" to id, "roomName" to name, "playState" to state, "coverUrl" to "${server.baseUrl}cover/live$id.png") }
        }
        server.get("api/live/rooms/{roomId}/playback") { call ->
            val id = call.str("roomId")!!.toLong()
            if (id !in 1L..3L) throw Fail(404, "直播间不存在")
            val base = server.baseUrl.removePrefix("http://")
            mapOf("playbackType" to "LIVE", "playState" to if (id == 3L) "WAITING" else "PLAYING",
                "rtmpUrl" to if (id == 1L) "rtmp://$base" + "live/$id" else null,
                "hlsUrl" to "${server.baseUrl}live/$id.m3u8", "flvUrl" to "${server.baseUrl}live/$id.flv")
        }

        server.get("api/mp/config/operation/list") { call ->
            val code = call.str("positionCode") ?: throw Fail(400, "缺少 positionCode")
            (1..3).map { mapOf("id" to it, "positionCode" to code, "imageName" to "$code-$it", "imageUrl" to "${server.baseUrl}cover/banner$it.png", "sort" to it) }
        }
        server.get("api/product/category/lst") { _ ->
            val list = UniRoutes.housekeepingCategories.map { (id, name) -> mapOf("storeCategoryId" to id, "cateName" to name) }
            mapOf("page" to 1, "size" to list.size, "total" to list.size, "totalPages" to 1, "list" to list)
        }
        server.get("api/product/spu/lst/housekeeping") { call ->
            val pid = call.int("catePid")
            val all = UniRoutes.products(server).filter { it["cateId"] in UniRoutes.housekeepingCategories.keys && (pid == 0 || it["cateId"] == pid) }
            val page = call.int("page", 1); val limit = call.int("limit", 20)
            val totalPages = (all.size + limit - 1) / limit
            mapOf("page" to page, "size" to limit, "total" to all.size, "totalPages" to totalPages,
                "list" to all.drop((page - 1) * limit).take(limit).map { p ->
                    mapOf("productId" to p["productId"], "storeName" to p["storeName"], "storeInfo" to p["storeInfo"],
                        "image" to p["image"], "price" to (p["price"] as String).toDouble())
                })
        }
        server.get("cover/{name}") { call -> CommonRoutes.picture(call.str("name")!!) }

        server.get("api/tongkask/h5/access-url") { call ->
            val channel = call.str("channel") ?: throw Fail(400, "缺少 channel")
            mapOf("channel" to channel, "h5Url" to "${server.baseUrl}page/takeaway-$channel?token=${call.token.orEmpty()}")
        }
        server.get("api/tongkask/xiaoxiang/h5/access-url") { call ->
            mapOf("channel" to "xiaoxiang", "h5Url" to "${server.baseUrl}page/grocery?token=${call.token.orEmpty()}")
        }
    }
}
