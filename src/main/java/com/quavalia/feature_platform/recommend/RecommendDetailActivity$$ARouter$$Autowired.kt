/*
 * Fills RecommendDetailActivity's contentId from the launching intent's "recommend_content_id"
 * long extra. If the extra is absent, the field keeps its current value.
 */
package com.quavalia.feature_platform.recommend

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RecommendDetailActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        
        // The cast throws if target is null or not a RecommendDetailActivity.
        val activity = target as RecommendDetailActivity
        activity.contentId = activity.intent.getLongExtra("recommend_content_id", activity.contentId)
    }
}
