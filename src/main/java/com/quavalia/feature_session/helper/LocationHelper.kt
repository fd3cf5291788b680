/*
 * Gets the device location for a session scene and can send it as a location command.
 * fetchLocationInfo first requires the GPS or network provider to be on, then checks the two
 * location permissions. If they are granted it asks AMapLocationHelper for the current location
 * and passes the result to the callback. Otherwise, when forcePermission is set, it asks through
 * the injected onRequestPermission callback and fetches after a grant. fetchLocationAndSend turns
 * the result into a JSON map with Gson and hands the generated SessionRequest to onSendMessage.
 */
package com.quavalia.feature_session.helper

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.quavalia.commom.tools.AMapLocationHelper
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.isPermissionsGranted
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionSendCommandType

/**
 * 位置信息帮助类，负责处理位置获取和权限请求
 */
class LocationHelper(
    private val context: Context,
    private val application: Application,
    private val sceneType: SessionSceneType,
    private val onSendMessage: (SessionRequest) -> Unit,
    private val onRequestPermission: ((Boolean, Array<out String>, Array<out String>) -> Unit, Array<out String>) -> Unit
) {

    private val gson = Gson()

    /**
     * 检查系统位置服务是否已开启。
     * @return 返回 `true` 当 GPS 或 NETWORK 定位提供者任一开启；否则返回 `false`。
     */
    fun isLocationEnabled(): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * 获取位置信息，如果有权限则直接回调，否则请求权限。
     * @param callback 位置获取回调，当成功获取到定位信息时调用。
     * @param forcePermission 是否在权限不足时主动弹出 UI 再次引导用户授权；传 `true` 将通过 [onRequestPermission] 发起请求。
     */
    fun fetchLocationInfo(
        callback: (AMapLocationHelper.LocationInfo?) -> Unit,
        forcePermission: Boolean = true
    ) {
        val locationEnabled = isLocationEnabled()
        // With location services off the callback is never called; the toast appears only when
        // forcePermission is true.
        if (!locationEnabled) {
            if (forcePermission) {
                ToastUtil.showShort("需要开启位置服务才能使用此功能")
            }
            return
        }

        val requiredLocationPermissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        // A context that is not a LifecycleOwner, such as an application context, counts as
        // lacking permission, so the flow goes to the request branch.
        val host = context as? LifecycleOwner
        val hasPermission = if (host != null) {
            context.isPermissionsGranted(*requiredLocationPermissions)
        } else {
            false
        }

        if (hasPermission) {
            AMapLocationHelper.getCurrentLocation(application) { info ->
                callback(info)
            }
            return
        }

        // With forcePermission false and no permission, the method returns without calling the
        // callback or showing anything.
        if (forcePermission) {
            // The callback gets a granted flag, an ignored array and the always-denied
            // permissions; a refusal with an empty always-denied array does nothing.
            onRequestPermission({ granted, _, alwaysDenied ->
                when {
                    granted -> {
                        AMapLocationHelper.getCurrentLocation(application) { info ->
                            callback(info)
                        }
                    }
                    alwaysDenied.isNotEmpty() -> {
                        ToastUtil.showShort("需要定位权限才能使用该功能")
                    }
                }
            }, requiredLocationPermissions)
        }
    }

    /**
     * 获取位置信息并发送指令
     */
    fun fetchLocationAndSend(cmdParams: String = "", forcePermission: Boolean = false, auto: Boolean = false) {
        // Defaults to forcePermission false, so a missing permission or disabled service sends
        // nothing.
        fetchLocationInfo({ info ->
            // 使用Map封装位置信息
            val locationMap = mapOf(
                "lat" to (info?.latitude ?: ""),
                "lng" to (info?.longitude ?: ""),
                "city" to (info?.city ?: ""),
                "params" to cmdParams,
                "type" to if (auto) "auto" else "request"
            )
            
            // The payload is the map serialized to a JSON string by Gson.
            onSendMessage(SessionReqGenerator.generateCommand(sceneType, SessionSendCommandType.LOCATION.value, gson.toJson(locationMap)))
        }, forcePermission)
    }
}
