/*
 * Opens the home-address setup screen when routed to this path. The Compose page gets the shared
 * navigator and a back action that finishes the activity, and nothing from the intent.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportSetHomeAddressPage
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_platform.transport.ShellTransportNavigator
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/set_home_address")
class TransportSetHomeAddressActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back action closes only this activity, leaving the screen that launched it on the
        // stack.
        setContent {
            TransportSetHomeAddressPage(
                navigator = ShellTransportNavigator,
                onBack = { finish() }
            )
        }
    }
}
