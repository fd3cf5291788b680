/*
 * Shows the Compose contact-management page in a standalone Activity at the ARouter route below.
 * It hands the page ShellTransportNavigator for onward navigation and finishes the Activity on
 * back.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportManageContactsPage
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_platform.transport.ShellTransportNavigator
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/manage_contacts")
class TransportManageContactsActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // No Intent extras are read, so the page starts without any input from the caller.
            TransportManageContactsPage(
                navigator = ShellTransportNavigator,
                onBack = { finish() },
            )
        }
    }
}
