/*
 * Displays the detail of one recommend content item in Compose, keyed by contentId, and finishes
 * when back is pressed.
 */
package com.quavalia.feature_platform.recommend

import android.os.Bundle
import androidx.activity.compose.setContent
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.aicompanion.platform.recommend.impl.detail.DetailScreen
import com.quavalia.commom.base.BaseComposeAct

/**
 * 推荐详情
 */
@Route(path = "/platform/recommend/detail")
class RecommendDetailActivity : BaseComposeAct() {

    // Injected from the "recommend_content_id" extra
    @JvmField
    var contentId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // contentId is a plain field, not Compose state, so the screen reads whatever value it
            // holds when composed. That value stays 0 if no id was supplied.
            DetailScreen(
                operationId = contentId,
                onBack = { finish() }
            )
        }
    }
}
