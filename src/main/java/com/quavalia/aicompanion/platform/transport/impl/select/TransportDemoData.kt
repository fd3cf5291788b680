/*
 * Holds one fixed TransportLocation with name, address and coordinates, built once on first use of
 * the object.
 */
package com.quavalia.aicompanion.platform.transport.impl.select

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

/** 预览用示例数据。 */
internal object TransportDemoData {
    val currentLocation = TransportLocation(
        name = "崇文门地铁站",
        address = "北京市东城区崇文门外大街",
        latitude = 39.898286,
        longitude = 116.422577,
    )
}
