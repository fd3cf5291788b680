/*
 * Shows the shared order-stage page pinned to the ON_TRIP stage. The order number is taken from
 * the "transport_order_no" extra, navigation is delegated to ShellTransportNavigator, and back
 * closes the Activity.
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
 * 行程中独立壳工程 Activity。
 */
@Route(path = "/platform/transport/on_trip")
class TransportOnTripActivity : BaseComposeAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Only the stage constant separates this screen from the other stage Activities. An
            // absent order-number extra is passed on as an empty string, not null.
            TransportOrderStagePage(
                stage = TransportStagePage.ON_TRIP,
                orderNo = intent.getStringExtra("transport_order_no").orEmpty(),
                navigator = ShellTransportNavigator,
                onBack = { finish() },
            )
        }
    }
}
