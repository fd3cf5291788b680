/*
 * Shows the shared order-stage page fixed at the CALLING stage for one order, whose number comes
 * from the launching Intent. Navigation requests go to ShellTransportNavigator, and the page's
 * back action finishes the Activity.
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
 * 呼叫车辆中独立壳工程 Activity。
 */
@Route(path = "/platform/transport/calling")
class TransportCallingActivity : BaseComposeAct() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The stage is fixed by which Activity is launched. A missing "transport_order_no"
            // extra becomes an empty string through orEmpty, so the page always gets a non-null
            // order number.
            TransportOrderStagePage(
                stage = TransportStagePage.CALLING,
                orderNo = intent.getStringExtra("transport_order_no").orEmpty(),
                navigator = ShellTransportNavigator,
                onBack = { finish() },
            )
        }
    }
}
