/*
 * Implements the transport module's navigation callbacks for the shell. Each call is forwarded,
 * with its arguments unchanged, to the matching PlatformRouteUtil route. The object holds no
 * state, which is why TransportFragment can pass this singleton straight into TransportHomeEntry.
 * The expression-bodied overrides return whatever their route call returns, while openVoiceInput
 * and openMapPicker use block bodies and return Unit.
 */
package com.quavalia.feature_platform.transport

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.transport.impl.navigation.TransportNavigator
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
import com.quavalia.feature_platform.utils.PlatformRouteUtil

/**
 * shell 端 TransportNavigator 实现。
 * 所有导航方法委托给 [PlatformRouteUtil]。
 */
object ShellTransportNavigator : TransportNavigator {

    override fun openSelectOrigin() = PlatformRouteUtil.routeToTransportSelectOrigin()
    override fun openSelectDestination() = PlatformRouteUtil.routeToTransportSelectDestination()
    override fun openSelectHospital() = PlatformRouteUtil.routeToTransportSelectHospital()
    override fun openRoutePlanning(
        start: TransportLocation,
        end: TransportLocation,
        cityCode: String
    ) = PlatformRouteUtil.routeToTransportRoutePlanning(start, end, cityCode)
    override fun openOrderStage(page: TransportStagePage, orderNo: String) =
        PlatformRouteUtil.routeToTransportOrderStage(page, orderNo)
    override fun openPickingMap(orderNo: String) =
        PlatformRouteUtil.routeToTransportPickingMap(orderNo)
    override fun openModifyDestination(orderNo: String) =
        PlatformRouteUtil.routeToTransportModifyDestination(orderNo)
    /**
     * orderNo may be null, which lets the safety center open without an order.
     */
    override fun openSafetyCenter(orderNo: String?) =
        PlatformRouteUtil.routeToTransportSafetyCenter(orderNo)
    override fun openSetHomeAddress() = PlatformRouteUtil.routeToTransportSetHomeAddress()
    override fun openManageContacts() = PlatformRouteUtil.routeToTransportManageContacts()
    override fun openAddContact() = PlatformRouteUtil.routeToTransportAddContact()

    override fun openVoiceInput(caller: String) {
        PlatformRouteUtil.routeToTransportVoiceInput(caller)
    }

    /**
     * Null coordinates are passed through unchanged for the route to handle.
     */
    override fun openMapPicker(initLat: Double?, initLng: Double?) {
        PlatformRouteUtil.routeToTransportMapPicker(initLat, initLng)
    }
}
