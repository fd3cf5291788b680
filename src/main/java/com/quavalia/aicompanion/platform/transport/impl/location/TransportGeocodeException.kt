package com.quavalia.aicompanion.platform.transport.impl.location

/**
 * 地理编码查询失败：高德回调 resultCode 非成功。
 */
internal class TransportGeocodeException(val resultCode: Int) :
    Exception("AMap geocode failed: resultCode=$resultCode")
