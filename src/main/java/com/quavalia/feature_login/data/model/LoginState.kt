/*
 * Groups mutable login state: every field is var with an empty or zero default, so LoginState()
 * starts blank and fields can be updated in place.
 */
package com.quavalia.feature_login.data.model

data class LoginState(
    // =============== 核心登录相关 ===============
    var token: String = "",        // 登录凭证
    var gyuid: String = "",        // 用户标识
    var numberMask:String = "",
    var isNumberMaskFetched: Boolean = false,// 掩码手机号是否已获取
    var privateState: Int = 0,        //隐私协议状态
    var phone: String = "",        // 手机号
    var verifyCode: String = "",   // 验证码
    var verifyCodeState: Int = 0,  // 验证码状态
    var loginType: Int = 0,        // 登录类型
)
