/*
 * Shows the destination-change page for the order named by the "transport_order_no" extra. It
 * routes navigation through ShellTransportNavigator and finishes the Activity on back.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportModifyDestinationPage
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_platform.transport.ShellTransportNavigator
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/modify_destination")
class TransportModifyDestinationActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // getStringExtra returns null when the key is absent, and orEmpty turns that into an
            // empty string, so orderNo is never null.
            TransportModifyDestinationPage(
                orderNo = intent.getStringExtra("transport_order_no").orEmpty(),
                navigator = ShellTransportNavigator,
                onBack = { finish() },
            )
        }
    }
}
