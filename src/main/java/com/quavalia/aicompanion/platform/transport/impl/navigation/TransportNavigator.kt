package com.quavalia.aicompanion.platform.transport.impl.navigation

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation
import com.quavalia.aicompanion.platform.transport.impl.order.TransportStagePage

/**
 * Navigation entry points for the transport flow, one method per page. Pages tied to an order take
 * its orderNo. openMapPicker accepts null coordinates for its initial centre, while
 * openRoutePlanning needs both locations already chosen, plus a city code.
 */
interface TransportNavigator {
    /** 打开选择起点页 */
    fun openSelectOrigin()
    /** 打开选择目的地页 */
    fun openSelectDestination()

    /** 打开选择医院页 */
    fun openSelectHospital()

    /** 打开设置家庭地址页 */
    fun openSetHomeAddress()

    /**
     * 打开地图选点页。
     * @param initLat 初始中心纬度，可为 null
     * @param initLng 初始中心经度，可为 null
     */
    fun openMapPicker(initLat: Double?, initLng: Double?)

    /**
     * 打开算路页，展示已选定的起终点。
     *
     * @param start 起点（[TransportLocation]）
     * @param end 终点（[TransportLocation]）
     * @param cityCode 城市 code
     */
    fun openRoutePlanning(start: TransportLocation, end: TransportLocation, cityCode: String)

    /** 打开订单阶段页 */
    fun openOrderStage(page: TransportStagePage, orderNo: String)

    /** 打开修改目的地页 */
    fun openModifyDestination(orderNo: String)

    /** 打开联系人管理页 */
    fun openManageContacts()

    /** 打开添加联系人页 */
    fun openAddContact()

    /** 打开订单的选点地图页 */
    fun openPickingMap(orderNo: String)

    /** 打开安全中心 */
    fun openSafetyCenter(orderNo: String?)

    /** 打开语音输入页，[caller] 标识来源页 */
    fun openVoiceInput(caller: String)
}
