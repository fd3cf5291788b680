/*
 * Builds the session WebSocket url from the scene type, and keeps the millisecond offset between
 * server and device clocks for request timestamps.
 */
package com.quavalia.feature_session.network

import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.tools.log.JLog
import com.quavalia.feature_session.data.SessionSceneType

/**
 * WebSocket Url 管理
 */
object SessionSocketConfig {

    /*** webSocket 时间差 */
    var webTimeDiff = 0L

    fun getWebSocketUrl(sessionType: SessionSceneType? = null): String {
        // Null, SESSION_CALL and PHONE_CALL use the bare host. Every other type appends its url to
        // it.
        return if(sessionType == null || sessionType == SessionSceneType.SESSION_CALL || sessionType == SessionSceneType.PHONE_CALL) {
            HostConstant.SESSION_GLOBAL_HOST
        } else {
            HostConstant.SESSION_GLOBAL_HOST + sessionType.url
        }
    }

    fun signWebTimeDiff(webTime: Long) {
        val curTime = System.currentTimeMillis()
        // Server time minus device time: a server time of 1,000,500 and a device time of 1,000,000
        // give 500, so generateRequestTs later adds 500 ms to the local clock.
        webTimeDiff = webTime - curTime
        JLog.i("REX-WebSocket", "webTimeDiff = ${webTimeDiff}，currentTime = ${curTime}，webTime = ${webTime}")
    }

    fun generateRequestTs(): Long = System.currentTimeMillis() + webTimeDiff
}
