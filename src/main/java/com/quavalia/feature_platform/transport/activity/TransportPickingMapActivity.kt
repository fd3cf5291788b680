/*
 * Shows the pickup map for the order named by the "transport_order_no" extra and finishes on back.
 * It passes no navigator, only the order number and a back action.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportPickingMapPage
import com.quavalia.commom.base.BaseComposeAct
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/picking_map")
class TransportPickingMapActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // An absent extra makes getStringExtra return null, which orEmpty replaces with an
            // empty string.
            TransportPickingMapPage(
                orderNo = intent.getStringExtra("transport_order_no").orEmpty(),
                onBack = { finish() },
            )
        }
    }
}
