/*
 * Shows the list of saved recommend content in Compose. Back closes the activity, and tapping an
 * item opens the detail page for that item.
 */
package com.quavalia.feature_platform.recommend

import android.os.Bundle
import androidx.activity.compose.setContent
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.aicompanion.platform.recommend.impl.collect.CollectScreen
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_platform.utils.PlatformRouteUtil

/**
 * 推荐内容收藏列表页面
 */
@Route(path = "/platform/recommend/collection")
class RecommendCollectActivity : BaseComposeAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // The tap callback's second argument is ignored; only the item's contentId is passed
            // on to the detail route.
            CollectScreen(
                onBack = { finish() },
                onItemTap = { item, _ ->
                    PlatformRouteUtil.routeToRecommendDetail(item.contentId)
                }
            )
        }
    }
}
