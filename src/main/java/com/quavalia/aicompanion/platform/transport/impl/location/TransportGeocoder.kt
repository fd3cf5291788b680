package com.quavalia.aicompanion.platform.transport.impl.location

import com.quavalia.aicompanion.platform.business.model.transport.TransportLocation

/**
 * 地理/反向地理编码的抽象：向上层暴露 suspend 接口。
 */
interface TransportGeocoder {

    /**
     * 地址（或关键词）→ 经纬度。
     *
     * @param address 地址关键词。
     * @return 解析出的 [TransportLocation]，无结果时为 null。
     */
    suspend fun geocode(address: String): TransportLocation?

    /**
     * 经纬度 → 地址/名称。
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return 反向解析出的 [TransportLocation]，无结果时为 null。
     */
    suspend fun reverse(latitude: Double, longitude: Double): TransportLocation?
}
