/*
 * Opens the safety-center screen for one order when routed to this path. It passes the order
 * number from the intent to a Compose page along with the navigator and a back action that closes
 * the activity.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportSafetyCenterPage
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_platform.transport.ShellTransportNavigator
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/safety_center")
class TransportSafetyCenterActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // If the order-number extra is absent, the page gets an empty string instead of null.
            val orderNo = intent.getStringExtra("transport_order_no").orEmpty()
            TransportSafetyCenterPage(
                orderNo = orderNo,
                navigator = ShellTransportNavigator,
                onBack = { finish() }
            )
        }
    }
}
