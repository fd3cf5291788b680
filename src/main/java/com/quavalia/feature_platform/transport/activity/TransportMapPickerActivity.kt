/*
 * Opens the map picker, optionally centered on a start point read from two Intent extras. Each
 * coordinate is passed as null when its extra is absent, and back finishes the Activity.
 */
package com.quavalia.feature_platform.transport.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportMapPickerPage
import com.quavalia.commom.base.BaseComposeAct
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/platform/transport/map_picker")
class TransportMapPickerActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Latitude and longitude are checked separately, so one can be null while the other is
            // set.
            val initLatitude = optionalDouble(intent, "transport_init_lat")
            val initLongitude = optionalDouble(intent, "transport_init_lng")
            TransportMapPickerPage(
                initLatitude = initLatitude,
                initLongitude = initLongitude,
                onBack = { finish() },
            )
        }
    }

    private fun optionalDouble(intent: Intent, key: String): Double? {
        // The hasExtra check keeps a missing key apart from a real 0.0. Without
        // "transport_init_lat" this returns null, while an extra holding 0.0 returns 0.0 instead
        // of being read as absent.
        return if (intent.hasExtra(key)) intent.getDoubleExtra(key, 0.0) else null
    }
}
