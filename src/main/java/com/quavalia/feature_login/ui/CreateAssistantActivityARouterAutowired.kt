/*
 * Fills CreateAssistantActivity's role field from the launching intent's "role" Parcelable extra
 * when ARouter injects the target.
 */
package com.quavalia.feature_login.ui

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `CreateAssistantActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService :: class.java)
        val targets = target as CreateAssistantActivity
        // When the extra is missing, role stays null and the activity opens in create mode.
        targets.role = targets.intent.getParcelableExtra("role")
    }
}
