package com.quavalia.aicompanion.platform.transport.impl.home

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

/**
 * MVI Action - 用户意图。
 */
sealed interface TransportHomeAction {
    /** 用户点击了进行中的订单 */
    data object OnActiveOrderTap : TransportHomeAction

    /** 用户点击了“去家里”快速出行 */
    data object GoHome : TransportHomeAction

    /** 用户点击了“去医院”快速出行 */
    data object GoHospital : TransportHomeAction

    /** 用户点击了语音输入 */
    data object VoiceInput : TransportHomeAction

    /** 用户要选择起点 */
    data object SelectOrigin : TransportHomeAction

    /** 用户要选择终点 */
    data object SelectDestination : TransportHomeAction

    /** 用户点击了去「我的安全中心」 */
    data object GoToSafetyCenter : TransportHomeAction

    /** 用户点击了去「设置家庭地址」 */
    data object GoToHomeAddress : TransportHomeAction

    /** 用户点击了去「管理紧急联系人」 */
    data object GoToManageContacts : TransportHomeAction

    /** 点击了呼叫客服入口 */
    data object CallCustomerService : TransportHomeAction

    /** 确认叫车 */
    data object ConfirmRide : TransportHomeAction

    /** 定位权限被拒绝 */
    data object LocationPermissionDenied : TransportHomeAction

    /** 使用当前位置 */
    data object UseCurrentLocation : TransportHomeAction

    /** 已选定起点 */
    data class OnOriginSelected(val location: TransportLocation) : TransportHomeAction

    /** 已选定终点 */
    data class OnDestinationSelected(val location: TransportLocation) : TransportHomeAction
}
