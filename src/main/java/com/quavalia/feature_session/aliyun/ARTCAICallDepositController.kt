package com.quavalia.feature_session.aliyun

import android.app.Activity

/**
 * 托管模式的通话控制器：由服务端下发的 token 直接入会（智能体实例由服务端启动）。
 */
class ARTCAICallDepositController(activity: Activity, userId: String) : ARTCAICallController(activity, userId)
