/*
 * Opens the trip-end screen for one order when routed to this path. It reuses a general
 * order-stage Compose page, fixing its stage to trip end. It passes along the order number from
 * the intent, the navigator and a finishing back action.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportOrderStagePage
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_platform.transport.ShellTransportNavigator
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/trip_end")
class TransportTripEndActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The stage argument selects which order stage the shared page shows, and a missing
            // order-number extra becomes an empty string rather than null.
            TransportOrderStagePage(
                stage = TransportStagePage.TRIP_END,
                orderNo = intent.getStringExtra("transport_order_no").orEmpty(),
                navigator = ShellTransportNavigator,
                onBack = { finish() }
            )
        }
    }
}
