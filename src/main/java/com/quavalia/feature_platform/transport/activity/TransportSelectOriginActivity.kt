/*
 * Opens the origin-picking screen when routed to this path. The Compose page gets the shared
 * navigator and a back action that finishes the activity, and no intent extras.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportSelectOriginPage
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_platform.transport.ShellTransportNavigator
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/select_origin")
class TransportSelectOriginActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content is built straight from the navigator, with no per-launch data to read first.
        setContent {
            TransportSelectOriginPage(
                navigator = ShellTransportNavigator,
                onBack = { finish() }
            )
        }
    }
}
