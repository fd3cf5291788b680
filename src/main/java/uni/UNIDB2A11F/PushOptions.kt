package uni.UNIDB2A11F

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

/**
 * 跳转路由参数
 */
open class PushOptions (
    /**
     * 页面路径
     */
    @JsonNotNull
    var path:String,
    /**
     * 跳转类型
     */
    var mode: String? = null,
    /**
     * 页面间事件通讯
     */
    var events: Any? = null,
    /**
     * 页面跳转参数
     */
    var query: UTSJSONObject? = null,
    /**
     * 是否跳转登录
     */
    var isAuth:Boolean? = null,
    /**
     * 页面属性参数
     */
    var params: UTSJSONObject? = null,
    /**
     * 动画类型
     */
    var animationType: String? = null,
    /**
     * 窗口显示的动画时长
     */
    var animationDuration: Number? = null,
    var success: ((result: Any?) -> Unit)? = null,
    var fail: ((err: Any?) -> Unit)? = null,
    var complete: ((result: Any?) -> Unit)? = null,
) : UTSObject()
