/*
 * Wraps one shared AMap location client for one-shot and continuous fixes. Both request methods
 * call init, which creates and configures the client once in high-accuracy mode with address
 * lookup. destroy drops the client so that the next request builds a new one. One-shot requests
 * are limited to one per three seconds. A blocked caller gets the last one-shot result cached in
 * localInfo, which stays null until a fix arrives.
 */
package com.quavalia.commom.tools

import android.content.Context
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.quavalia.commom.tools.log.JLog

object AMapLocationHelper {

    private var locationClient: AMapLocationClient? = null
    private var locationListener: AMapLocationListener? = null
    private var continuousListener: AMapLocationListener? = null
    private var locationOption: AMapLocationClientOption? = null
    private var localInfo: LocationInfo? = null
    // 保存当前调用的回调，防止回调混乱
    private var currentCallback: ((LocationInfo?) -> Unit)? = null

    // --- 频率控制相关变量 ---
    private var lastLocationTime: Long = 0
    /**
     * Example: a request at 10,000 ms after one at 8,500 ms sees a 1,500 ms gap, below 3000, and
     * is answered from the cache.
     */
    private const val MIN_LOCATION_INTERVAL = 3000L // 限制最小间隔为 3000 毫秒 (3秒)

    data class LocationInfo(
        val latitude: Double,
        val longitude: Double,
        val city: String?
    )

    /**
     * 初始化定位客户端
     */
    fun init(context: Context) {
        /**
         * The null check makes repeated init calls do nothing until destroy clears the client.
         */
        if (locationClient == null) {
            // 隐私合规相关设置
            AMapLocationClient.updatePrivacyShow(context, true, true)
            AMapLocationClient.updatePrivacyAgree(context, true)

            locationClient = AMapLocationClient(context.applicationContext)
            locationOption = AMapLocationClientOption()

            // 设置定位模式为高精度模式
            locationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // 设置需要返回地址信息
            locationOption?.isNeedAddress = true
            // 应用定位参数
            locationClient?.setLocationOption(locationOption)
        }
    }

    /**
     * 获取当前位置（单次定位）
     */
    fun getCurrentLocation(context: Context, callback: (LocationInfo?) -> Unit) {

        // --- 拦截判断 ---
        val currentTime = System.currentTimeMillis()
        // lastLocationTime starts at 0, so the first call always passes. The time is stamped when
        // the request is made, not when the fix arrives.
        if (currentTime - lastLocationTime < MIN_LOCATION_INTERVAL) {
            JLog.i("BaseCmdSend","定位请求过于频繁，已被拦截。距离上次请求：${currentTime - lastLocationTime} ms")
            // 直接回调并退出，不执行下面的定位逻辑
            callback.invoke(localInfo)
            // A blocked call neither starts the client nor replaces a pending callback.
            return
        }

        // 如果没被拦截，更新最后一次请求时间
        lastLocationTime = currentTime

        init(context)

        // 注销之前的监听器
        locationListener?.let {
            // Removing the earlier one-shot listener, together with overwriting currentCallback,
            // drops an unfinished earlier request's callback in favour of the new one.
            locationClient?.unRegisterLocationListener(it)
        }

        // 更新当前回调
        currentCallback = callback

        // 创建新的监听器
        locationListener = object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // A null location gives a null info and leaves the cached localInfo unchanged.
                val info = location?.let {
                    LocationInfo(
                        latitude = it.latitude,
                        longitude = it.longitude,
                        city = it.city
                    )
                }?.also {
                    localInfo = it
                }
                JLog.i("BaseCmdSend","info -->${info}")
                // The callback is read from the shared field, so it goes to whichever caller
                // registered last.
                currentCallback?.invoke(info)
                // 定位完成后停止
                locationClient?.stopLocation()
                // 注销监听器
                locationClient?.unRegisterLocationListener(this)

                // 清除当前引用
                locationListener = null
                // Once both fields are cleared, a further fix for this request invokes no
                // callback.
                currentCallback = null
            }
        }

        // 设置为单次定位
        locationOption?.isOnceLocation = true
        locationClient?.setLocationListener(locationListener)
        locationClient?.startLocation()
    }

    /**
     * 启动持续定位
     * @param interval 定位间隔，单位毫秒，默认2000毫秒
     */
    fun startContinuousLocation(
        context: Context,
        interval: Long = 2000,
        callback: (LocationInfo?) -> Unit
    ) {
        init(context)

        // Continuous mode sets the shared option to repeated fixes and reapplies it. A later
        // one-shot request sets isOnceLocation back to true.
        locationOption?.isOnceLocation = false
        locationOption?.setInterval(interval)
        locationClient?.setLocationOption(locationOption)

        continuousListener?.let { locationClient?.unRegisterLocationListener(it) }
        // Unlike the one-shot listener, this one updates no cache and unregisters only when
        // another continuous start replaces it. stopLocation pauses the client but leaves the
        // listener registered.
        continuousListener = object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                val info = location?.let {
                    LocationInfo(
                        latitude = it.latitude,
                        longitude = it.longitude,
                        city = it.city
                    )
                }
                callback.invoke(info)
            }
        }
        locationClient?.setLocationListener(continuousListener)

        locationClient?.startLocation()
    }

    /**
     * 停止定位
     */
    fun stopLocation() {
        locationClient?.stopLocation()
    }

    /**
     * 销毁定位客户端
     */
    fun destroy() {
        locationClient?.onDestroy()
        // Clearing the client makes the next request's init build and configure a new one.
        locationClient = null
        locationOption = null
    }
}
