/*
 * Shows the shared order-stage page pinned to the PICKING stage. It reads the order number from
 * the "transport_order_no" extra, hands navigation to ShellTransportNavigator, and finishes on
 * back.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportOrderStagePage
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_platform.transport.ShellTransportNavigator
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 接驾中独立壳工程 Activity。
 */
@Route(path = "/platform/transport/picking")
class TransportPickingActivity : BaseComposeAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // PICKING selects which stage the page renders. orEmpty turns a missing extra into an
            // empty string, so the page parameter stays non-null.
            TransportOrderStagePage(
                stage = TransportStagePage.PICKING,
                orderNo = intent.getStringExtra("transport_order_no").orEmpty(),
                navigator = ShellTransportNavigator,
                onBack = { finish() },
            )
        }
    }
}
