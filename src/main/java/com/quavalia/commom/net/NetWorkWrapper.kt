/*
 * Registers one NetworkConfig per host environment (Mall, Common, RTC, Finance) with
 * NetworkManager. Each config is built by createNetworkConfig, so every host gets the same
 * interceptor list and the same 6 s timeouts, except Mall, whose copy raises all three to 10. init
 * also installs a single BusinessErrorHandler for the whole process: an expired token opens the
 * login dialog, and other errors become a short toast. reInitHosts repeats only the host
 * registration and never touches businessErrorHandler, so whatever handler init last set stays in
 * place.
 */
package com.quavalia.commom.net

import com.quavalia.commom.constant.HostConstant
import com.quavalia.commom.net.interceptor.ErrorInterceptor
import com.quavalia.commom.net.interceptor.HeaderInterceptor
import com.quavalia.commom.net.interceptor.LoggingInterceptor
import com.quavalia.commom.net.interceptor.RequestFormatInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.core_net.network.NetworkManager
import com.quavalia.core_net.network.config.NetHostEvn
import com.quavalia.core_net.network.config.NetworkConfig
import com.quavalia.core_net.network.model.BaseResult
import com.quavalia.core_net.network.model.BusinessErrorHandler
import okhttp3.Interceptor

class NetWorkWrapper {

    companion object {
        private const val TAG = "NetWorkWrapper"

        /**
         * debug only decides whether LoggingInterceptor goes into every host's list. Each call
         * builds new configs and a new handler object and assigns them again.
         */
        fun init(debug: Boolean) {
            // 初始化商城请求网络配置
            NetworkManager.initConfig(
                NetHostEvn.Mall,
                createNetworkConfig(HostConstant.MALL_GLOBAL_HOST, debug).copy(
                    connectTimeout = 10,
                    writeTimeout = 10,
                    readTimeout = 10
                )
            )
            // 初始化Global 请求网络配置
            NetworkManager.initConfig(
                NetHostEvn.Common,
                createNetworkConfig(HostConstant.GLOBAL_HOST, debug)
            )
            // 初始化RTC请求网络配置
            NetworkManager.initConfig(
                NetHostEvn.RTC,
                createNetworkConfig(HostConstant.RCT_GLOBAL_HOST, debug)
            )
            // 初始化金融平台网络配置
            NetworkManager.initConfig(
                NetHostEvn.Finance,
                createNetworkConfig(HostConstant.FINANCE_GLOBAL_HOST, debug)
            )

            // 业务错误处理(统一处理服务器返回的错误)
            NetworkManager.businessErrorHandler = (object : BusinessErrorHandler {
                /**
                 * 业务错误
                 */
                override fun onBusinessError(code: Int, message: String) {
                    // Only TOKEN_EXPIRED has a branch; any other business code reaching here is
                    // ignored, with no toast.
                    when (code) {
                        BaseResult.TOKEN_EXPIRED -> {
                            // 这里先弹出登录弹框
                            ARouter.getInstance().navigation(ILoginService::class.java)
                                ?.openTopLogin()
                            return
                        }
                    }

                }

                /**
                 * 其它错误
                 */
                override fun onError(code: Int, message: String) {
                    // 2406 不弹提示
                    if (code != 2406) {
                        // For example, code 500 with an empty message shows the toast text "500".
                        var errMsg = message
                        // 消息为空时显示错误码
                        if (message.isEmpty()) {
                            errMsg = code.toString()
                        }
                        //错误toast弹框
                        ToastUtil.showShort(
                            errMsg
                        )
                    }
                }

            })
        }

        /**
         * Takes the same debug flag as init and rebuilds all four configs with identical settings,
         * so it can be called after the host constants change.
         */
        fun reInitHosts(debug: Boolean) {
            // 初始化商城请求网络配置
            NetworkManager.initConfig(
                NetHostEvn.Mall,
                createNetworkConfig(HostConstant.MALL_GLOBAL_HOST, debug).copy(
                    connectTimeout = 10,
                    writeTimeout = 10,
                    readTimeout = 10
                )
            )
            // 初始化Global 请求网络配置
            NetworkManager.initConfig(
                NetHostEvn.Common,
                createNetworkConfig(HostConstant.GLOBAL_HOST, debug)
            )
            // 初始化RTC请求网络配置
            NetworkManager.initConfig(
                NetHostEvn.RTC,
                createNetworkConfig(HostConstant.RCT_GLOBAL_HOST, debug)
            )
            // 初始化金融平台网络配置
            NetworkManager.initConfig(
                NetHostEvn.Finance,
                createNetworkConfig(HostConstant.FINANCE_GLOBAL_HOST, debug)
            )
        }

        /**
         * A new interceptor list is made on each call, so the four configs never share one mutable
         * list.
         */
        private fun createNetworkConfig(baseUrl: String, debug: Boolean): NetworkConfig {
            val interceptors = mutableListOf<Interceptor>()
            interceptors.add(
                HeaderInterceptor()
            )
            interceptors.add(
                RequestFormatInterceptor() // POST 表单请求体转为 JSON
            )
            // LoggingInterceptor is appended after HeaderInterceptor and RequestFormatInterceptor
            // in the list.
            if (debug) {
                // Add logging interceptor
                interceptors.add(LoggingInterceptor())
            }
            // Every timeout defaults to 6 s (NetworkConfig counts seconds). ErrorInterceptor is a network interceptor, so it
            // runs once per network call.
            return NetworkConfig(
                baseUrl = baseUrl,
                connectTimeout = 6,
                writeTimeout = 6,
                readTimeout = 6,
                interceptors = interceptors,
                networkInterceptors = listOf(ErrorInterceptor())
            )
        }
    }

}
