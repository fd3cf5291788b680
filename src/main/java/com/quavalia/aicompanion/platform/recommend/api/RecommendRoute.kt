/*
 * Route patterns for the recommend screens, and a builder that fills the detail route.
 */
package com.quavalia.aicompanion.platform.recommend.api

const val RECOMMEND_HOME_ROUTE = "recommend_home/{channelCode}"

const val RECOMMEND_DETAIL_ROUTE = "recommend_detail/{contentId}"

/** 收藏页。 */
const val RECOMMEND_COLLECT_ROUTE = "recommend_collect"

/** 构建详情页路由。 */
fun recommendDetailRoute(contentId: Long): String {
    // Fills {contentId}; for example, 42 gives recommend_detail/42.
    return "recommend_detail/$contentId"
}
