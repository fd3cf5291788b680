/*
 * Opens the hospital-selection screen when routed to this path. It reads no extras and hands the
 * Compose page only a back action.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportSelectHospitalPage
import com.quavalia.commom.base.BaseComposeAct
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/select_hospital")
class TransportSelectHospitalActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Unlike the other transport screens, this page receives no navigator, only the back
            // action that finishes the activity.
            TransportSelectHospitalPage(
                onBack = { finish() }
            )
        }
    }
}
