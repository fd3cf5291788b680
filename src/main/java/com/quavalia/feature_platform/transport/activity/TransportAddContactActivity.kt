/*
 * Hosts the Compose add-contact page in a standalone Activity opened through the ARouter route
 * below; the page gets no Intent data.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportAddContactPage
import com.quavalia.commom.base.BaseComposeAct
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/add_contact")
class TransportAddContactActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The page's back action finishes this Activity, which returns to the previous screen.
            TransportAddContactPage(onBack = { finish() })
        }
    }
}
