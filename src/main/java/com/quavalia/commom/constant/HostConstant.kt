/*
 * Picks the base URLs for REST, chat websocket, speech stream, RTC, finance and mall traffic from
 * currentEnv, which defaults to PRO. On debuggable builds, init restores the env saved by
 * switchEnv in SharedPreferences, so init must run before any host is read. switchEnv then
 * reinitializes network hosts and uploads logs. Every getter recomputes on each read, and the
 * quavalia.server system property, when set, overrides every host.
 */
package com.quavalia.commom.constant

import android.content.Context
import androidx.core.content.edit
import com.quavalia.commom.net.NetWorkWrapper
import com.quavalia.commom.tools.log.ALiLogHelper
import com.quavalia.commom.tools.log.JLog

object HostConstant {

    // 接口地址
    private const val HOST_TEST = "https://test.service.example/"
    private const val HOST_PRO = "https://api.backend.example/"
    private const val HOST_DEBUG = "https://dev.service.example/"

    private const val SESSION_TEST = "wss://ws-test.service.example/chat/websocket/"
    private const val SESSION_HOST_PRO="wss://ws.backend.example/chat/websocket/"
    private const val SESSION_DEBUG = "wss://ws-dev.service.example/chat/websocket/"

    private const val TTS_TEST = "wss://test.service.example/online/speech-stream/"
    private const val TTS_HOST_PRO="wss://api.service.example/online/speech-stream/"
    private const val TTS_DEBUG = "wss://dev.service.example/online/speech-stream/"


    private const val RTC_TEST = "https://test.service.example/"
    private const val RTC_HOST_PRO = "https://api.service.example/"
    private const val RTC_DEBUG = "https://dev.service.example/"

    /**
     * 财务管理，会员
     */
    private const val FINANCE_HOST_TEST = "https://finance-test.service.example/"
    private const val FINANCE_HOST_PRO = "https://finance.service.example/"
    private const val FINANCE_HOST_DEBUG = "https://finance-test.service.example/"

    // 运行时调用 switchEnv() 方法切换环境
    var currentEnv=Env.PRO

    /**
     * This SharedPreferences file and key keep the chosen env across launches; they are only
     * written and read on debuggable builds.
     */
    private const val SP_NAME = "host_env_sp"
    private const val SP_KEY_ENV = "host_env"

    /**
     * getName returns Chinese display labels, while the enum name is what gets persisted and
     * parsed back.
     */
    enum class Env {
        PRO, TEST, DEBUG;

        fun getName(): String = when (this) {
            PRO -> "生产"
            TEST -> "测试"
            DEBUG -> "开发"
        }
    }

    fun init(context: Context) {
        if (isDebug(context)) {
            val props = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val env=props.getString(SP_KEY_ENV, Env.PRO.name)
            JLog.i("REXENV","$env")
            // A stored name that matches no constant makes valueOf throw, and runCatching turns
            // that into TEST. With nothing stored, the default PRO name is read, so a fresh debug
            // install stays on PRO.
            currentEnv = runCatching { Env.valueOf(env ?: "TEST") }.getOrDefault(Env.TEST)
        }
    }

    fun switchEnv(env: Env, context: Context) {
        currentEnv = env
        if (isDebug(context)) {
            val props = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            props.edit { putString(SP_KEY_ENV, env.name) }
        }
        // This runs after currentEnv changes, so host getters read during the reinit already
        // return the new env's URLs. On release builds nothing is persisted, so the app reverts to
        // PRO on the next launch.
        NetWorkWrapper.reInitHosts(isDebug(context))
        // 上传日志
        ALiLogHelper.upLogStore()
    }

    /**
     * The one setting for a server on this machine: the system property "quavalia.server"
     * (e.g. http://127.0.0.1:8080/), when set, stands before every host below.
     */
    private fun local(path: String = "", ws: Boolean = false): String? =
        System.getProperty("quavalia.server")?.let { (if (ws) it.replaceFirst("http", "ws") else it) + path }

    /** A web page on these hosts or the shop's (agreements, feedback): with the setting, the local server's page/{name}. */
    fun page(url: String): String =
        Regex("^https://[^/]+\\.(backend|service|shop)\\.example/([^?#]+?)(\\.html)?$").find(url)
            ?.let { local("page/" + it.groupValues[2].replace('/', '-')) } ?: url

    /**
     * Returns true when the FLAG_DEBUGGABLE bit is set in the application flags.
     */
    private fun isDebug(context: Context): Boolean{
        return (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Callers that cache this value will not follow a later switchEnv.
     */
    val GLOBAL_HOST: String
        get() = local() ?: when (currentEnv) {
            Env.PRO -> HOST_PRO
            Env.TEST -> HOST_TEST
            Env.DEBUG -> HOST_DEBUG
        }

    val SESSION_GLOBAL_HOST: String
        get() = local("chat/websocket/", ws = true) ?: when (currentEnv) {
            Env.PRO -> SESSION_HOST_PRO
            Env.TEST -> SESSION_TEST
            Env.DEBUG -> SESSION_DEBUG
        }

    val TTS_GLOBAL_HOST: String
        get() = local("online/speech-stream/", ws = true) ?: when (currentEnv) {
            Env.PRO -> TTS_HOST_PRO
            Env.TEST -> TTS_TEST
            Env.DEBUG -> TTS_DEBUG
        }
    /**
     * It uses the RTC_ constants despite the RCT spelling, and its override takes the property
     * value unchanged.
     */
    val RCT_GLOBAL_HOST: String
        get() = local() ?: when (currentEnv) {
            Env.PRO -> RTC_HOST_PRO
            Env.TEST -> RTC_TEST
            Env.DEBUG -> RTC_DEBUG
        }


    /**
     * TEST and DEBUG resolve to the same finance URL, so switching between them leaves this host
     * unchanged.
     */
    val FINANCE_GLOBAL_HOST: String
        get() = local() ?: when (currentEnv) {
            Env.PRO -> FINANCE_HOST_PRO
            Env.TEST -> FINANCE_HOST_TEST
            Env.DEBUG -> FINANCE_HOST_DEBUG
        }


    /**
     * PRO gets one mall URL, while TEST and DEBUG share the other.
     */
    val MALL_GLOBAL_HOST: String
        get() = local() ?: if(currentEnv==Env.PRO){
            "https://mall.service.example/"
        }else{
           "https://mer-dev.service.example/"
        }

}
