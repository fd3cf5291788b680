/*
 * Gathers cross-module navigation for the platform feature into one object. Each route method
 * names a fixed ARouter path and attaches the extras its target page reads, through the builder
 * block of ARouterUtils.openActivity. Transport routes share key names such as transport_order_no,
 * so callers pass plain values and never handle keys. The two UniApp methods work differently:
 * they resolve an IUniAppService, call it, and report the outcome as a Boolean, returning false
 * when the service is missing or the call throws.
 */
package com.quavalia.feature_platform.utils

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage
import com.quavalia.commom.service.IUniAppService
import com.quavalia.commom.service.UniAppGateway
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.log.JLog

/**
 * Platform 域跨模块路由工具。
 *
 * 封装常用的 ARouter 跳转，统一调用入口与参数传递。
 */
object PlatformRouteUtil {

    private const val TAG = "PlatformRouteUtil"
    /**
     * Passed as the source argument to openProductDetail; only routeToUniProductDetail uses it.
     */
    private const val UNI_APP_FROM_HOUSEKEEPING = "housekeeping"

    // -------------------------------------------------------------------------
    //  推荐感知内容
    // -------------------------------------------------------------------------

    /**
     * 跳转到推荐详情页。
     * @param contentId 内容 ID
     */
    fun routeToRecommendDetail(contentId: Long) {
        // The ID travels as a Long extra under recommend_content_id, so the receiving page must
        // read it with the same key and type.
        ARouterUtils.openActivity("/platform/recommend/detail") {
            withLong("recommend_content_id", contentId)
        }
    }

    /**
     * 跳转到收藏列表页。
     */
    fun routeToRecommendCollection() {
        ARouterUtils.openActivity("/platform/recommend/collection")
    }

    // -------------------------------------------------------------------------
    //  交通服务 — 独立页路由
    // -------------------------------------------------------------------------

    /**
     * 跳转选择出发地页。
     */
    fun routeToTransportSelectOrigin() {
        ARouterUtils.openActivity("/platform/transport/select_origin")
    }

    /**
     * 跳转选择目的地页。
     */
    fun routeToTransportSelectDestination() {
        ARouterUtils.openActivity("/platform/transport/select_destination")
    }

    /**
     * 跳转选择医院页。
     */
    fun routeToTransportSelectHospital() {
        ARouterUtils.openActivity("/platform/transport/select_hospital")
    }

    /**
     * 跳转路线规划页。
     *
     * @param start 起点 [TransportLocation]
     * @param end 终点 [TransportLocation]
     * @param cityCode 城市编码
     */
    fun routeToTransportRoutePlanning(
        start: TransportLocation,
        end: TransportLocation,
        cityCode: String
    ) {
        // Each TransportLocation is flattened into four primitive extras (name, address, latitude,
        // longitude) with start and end prefixes, plus the city code: nine keys in all. The target
        // page must rebuild both points from these keys.
        ARouterUtils.openActivity("/platform/transport/route_planning") {
            withString("transport_start_name", start.name)
            withString("transport_start_address", start.address)
            withDouble("transport_start_lat", start.latitude)
            withDouble("transport_start_lng", start.longitude)
            withString("transport_end_name", end.name)
            withString("transport_end_address", end.address)
            withDouble("transport_end_lat", end.latitude)
            withDouble("transport_end_lng", end.longitude)
            withString("transport_city_code", cityCode)
        }
    }

    /**
     * 跳转订单阶段页（呼叫中 / 司机接驾 / 行程中 / 行程结束）。
     *
     * @param page 阶段枚举
     * @param orderNo 订单号
     */
    fun routeToTransportOrderStage(page: TransportStagePage, orderNo: String) {
        // This when is an expression over an enum, so it must be exhaustive: a new
        // TransportStagePage value fails compilation until it is given a path here. Every stage
        // route carries the order number under the same key.
        val path = when (page) {
            TransportStagePage.CALLING -> "/platform/transport/calling"
            TransportStagePage.PICKING -> "/platform/transport/picking"
            TransportStagePage.ON_TRIP -> "/platform/transport/on_trip"
            TransportStagePage.TRIP_END -> "/platform/transport/trip_end"
        }
        ARouterUtils.openActivity(path) {
            withString("transport_order_no", orderNo)
        }
    }

    /**
     * 跳转接驾地图页。
     *
     * @param orderNo 订单号
     */
    fun routeToTransportPickingMap(orderNo: String) {
        ARouterUtils.openActivity("/platform/transport/picking_map") {
            withString("transport_order_no", orderNo)
        }
    }

    /**
     * 跳转修改目的地页。
     *
     * @param orderNo 订单号
     */
    fun routeToTransportModifyDestination(orderNo: String) {
        ARouterUtils.openActivity("/platform/transport/modify_destination") {
            withString("transport_order_no", orderNo)
        }
    }

    // -------------------------------------------------------------------------
    //  交通服务 — 安全中心、地址与联系人管理路由
    // -------------------------------------------------------------------------

    /**
     * 跳转安全中心页。
     *
     * @param orderNo 订单号，可为 null（此时传空字符串）
     */
    fun routeToTransportSafetyCenter(orderNo: String?) {
        ARouterUtils.openActivity("/platform/transport/safety_center") {
            // A null order number is sent as an empty string, so the key is present even when
            // there is no order.
            withString("transport_order_no", orderNo ?: "")
        }
    }

    /**
     * 跳转设置居家地址页。
     */
    fun routeToTransportSetHomeAddress() {
        ARouterUtils.openActivity("/platform/transport/set_home_address")
    }

    /**
     * 跳转管理常用联系人列表页。
     */
    fun routeToTransportManageContacts() {
        ARouterUtils.openActivity("/platform/transport/manage_contacts")
    }

    /**
     * 跳转新增联系人页。
     */
    fun routeToTransportAddContact() {
        ARouterUtils.openActivity("/platform/transport/add_contact")
    }

    /**
     * 跳转语音输入页（Compose 独立页）。
     *
     * @param caller 来源场景标识
     */
    fun routeToTransportVoiceInput(caller: String) {
        // An empty caller passed here still reaches TransportVoiceInputActivity as "", because
        // that activity falls back to "home" only when the key is missing.
        ARouterUtils.openActivity("/platform/transport/voice_input") {
            withString("transport_voice_caller", caller)
        }
    }

    /**
     * 跳转地图选点页。
     *
     * @param initLat 初始中心纬度，null 表示不传
     * @param initLng 初始中心经度，null 表示不传
     */
    fun routeToTransportMapPicker(initLat: Double?, initLng: Double?) {
        ARouterUtils.openActivity("/platform/transport/map_picker") {
            // Coordinates are written only as a pair. If either value is null, neither extra is
            // sent, so the picker never receives a latitude without its longitude.
            if (initLat != null && initLng != null) {
                withDouble("transport_init_lat", initLat)
                withDouble("transport_init_lng", initLng)
            }
        }
    }

    // -------------------------------------------------------------------------
    //  零售 Tab — 跨到 UniApp 商详 / 订单列表
    // -------------------------------------------------------------------------

    /**
     * 跳转到 UniApp 商品详情页，来源标记为 [UNI_APP_FROM_HOUSEKEEPING]。
     *
     * @param activity 触发跳转的 Activity
     * @param productId 商品 ID
     * @return true 表示已成功交给 uniapp 侧处理；false 表示服务未找到或调用抛错
     */
    fun routeToUniProductDetail(activity: Activity, productId: Long): Boolean {
        // A missing service returns false before runCatching is reached; resolveUniAppService has
        // already logged that case, so the log below covers only a throwing call.
        val service = resolveUniAppService() ?: return false
        // true means only that openProductDetail returned without throwing. Any Throwable from it
        // is logged and becomes false through getOrDefault.
        return runCatching {
            service.openProductDetail(activity, productId.toString(), UNI_APP_FROM_HOUSEKEEPING)
            true
        }.onFailure {
            JLog.e(TAG, "routeToUniProductDetail failed id=$productId", it)
        }.getOrDefault(false)
    }

    /**
     * 跳转到 UniApp 订单列表页。
     *
     * @param activity 触发跳转的 Activity
     * @return true 表示已成功交给 uniapp 侧处理
     */
    fun routeToUniOrderList(activity: Activity): Boolean {
        // Follows the same pattern as routeToUniProductDetail, but sends no source tag and no ID.
        val service = resolveUniAppService() ?: return false
        return runCatching {
            service.openOrderList(activity)
            true
        }.onFailure {
            JLog.e(TAG, "routeToUniOrderList failed", it)
        }.getOrDefault(false)
    }

    /**
     * as? binds tighter than the elvis operator, so the cast applies only to the ARouter result.
     * It turns both "nothing found" and "an object of another type" into null.
     */
    private fun resolveUniAppService(): IUniAppService? {
        // 优先取 UniAppGateway 中的实例，取不到再通过 ARouter 查找
        val service = UniAppGateway.get() ?: ARouter.getInstance()
            .build("/uniapp/service_uniapp")
            .navigation() as? IUniAppService
        // Both UniApp routes log the missing service here, so their callers only need to return
        // false.
        if (service == null) {
            JLog.w(TAG, "IUniAppService not found (Gateway + ARouter both null)")
        }
        return service
    }
}
