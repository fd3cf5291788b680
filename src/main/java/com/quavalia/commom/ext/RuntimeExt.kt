/*
 * release runs its block inline and debug drops it. getPlatformProxy picks the ServiceLoader
 * implementation whose lowercased simple name contains RuntimeUtil.platName.
 */
package com.quavalia.commom.ext

import com.quavalia.commom.tools.system.RuntimeUtil
import java.util.ServiceLoader

/**
 * 执行该方法块。
 */
inline fun release(block: () -> Unit) {
    block()
}

/**
 * 不执行该方法块。
 */
inline fun debug(block: () -> Unit) {
}

/**
 * 根据平台获取动态代理
 */
inline fun <reified T> getPlatformProxy(): T? {
    val platformProxy = ServiceLoader.load(T::class.java).toList()
    return runCatching {
        platformProxy.find {
            it != null && it.getSimpleNameLowerCase()
                ?.contains(RuntimeUtil.platName, false) == true
        }
    }.getOrElse {
        platformProxy.find {
            it != null && it.getSimpleNameLowerCase()?.contains("default", false) == true
        }
    }
}
