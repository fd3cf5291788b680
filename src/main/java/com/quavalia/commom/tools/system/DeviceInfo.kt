/*
 * Mutable holder for device and app identity that DeviceUtils fills and caches.
 */
package com.quavalia.commom.tools.system

data class DeviceInfo(
    var deviceId: String = "",
    var cid: String = "",
    var deviceType: String = "android",
    var deviceModel: String = "",
    var appVersion: String = "",
    var appVersionCode: String = ""
)
