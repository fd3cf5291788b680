package com.quavalia.aicompanion.platform.business.model.transport

/**
 * 周边医院（高德周边搜索结果），distanceText 为与中心点的距离文案。
 */
data class TransportHospital(
    val id: String,
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val distanceText: String
)
