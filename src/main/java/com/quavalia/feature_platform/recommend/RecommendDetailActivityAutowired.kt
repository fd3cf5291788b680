package com.quavalia.feature_platform.recommend

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter 按类名查找注入器，类名需保持为 `目标类$$ARouter$$Autowired`
class `RecommendDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws if this injector is handed any other class.
        val substitute = target as RecommendDetailActivity
        // The current field value is the default, so a missing extra leaves contentId unchanged.
        substitute.contentId = substitute.intent.getLongExtra("recommend_content_id", substitute.contentId)
    }
}
