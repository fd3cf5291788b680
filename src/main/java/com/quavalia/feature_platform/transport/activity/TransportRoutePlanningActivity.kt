/*
 * Opens the route-planning screen when the router is asked for this path. It reads the trip's
 * start point, end point and city code from intent extras. It passes them to a Compose page,
 * together with the shared navigator and a back action that finishes the activity.
 */
package com.quavalia.feature_platform.transport.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportRoutePlanningPage
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.feature_platform.transport.ShellTransportNavigator
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Router calls find this activity by this exact path string, so changing it breaks every caller
 * that builds the old path.
 */
@Route(path = "/platform/transport/route_planning")
class TransportRoutePlanningActivity : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // A missing string extra comes back null, and orEmpty turns it into an empty string,
            // so the page never receives null text.
            val startName = intent.getStringExtra("transport_start_name").orEmpty()
            val startAddress = intent.getStringExtra("transport_start_address").orEmpty()
            // A missing coordinate defaults to 0.0, and no separate flag tells the page that the
            // value was absent rather than zero.
            val startLatitude = intent.getDoubleExtra("transport_start_lat", 0.0)
            val startLongitude = intent.getDoubleExtra("transport_start_lng", 0.0)
            val endName = intent.getStringExtra("transport_end_name").orEmpty()
            val endAddress = intent.getStringExtra("transport_end_address").orEmpty()
            val endLatitude = intent.getDoubleExtra("transport_end_lat", 0.0)
            val endLongitude = intent.getDoubleExtra("transport_end_lng", 0.0)
            val cityCode = intent.getStringExtra("transport_city_code").orEmpty()
            TransportRoutePlanningPage(
                startName = startName,
                startAddress = startAddress,
                startLatitude = startLatitude,
                startLongitude = startLongitude,
                endName = endName,
                endAddress = endAddress,
                endLatitude = endLatitude,
                endLongitude = endLongitude,
                cityCode = cityCode,
                navigator = ShellTransportNavigator,
                onBack = { finish() }
            )
        }
    }
}
