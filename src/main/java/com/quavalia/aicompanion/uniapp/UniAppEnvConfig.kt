/*
 * Returns one of "prod", "test" or "dev". The when has no else branch, so each Env value needs a
 * mapping here to compile.
 */
package com.quavalia.aicompanion.uniapp

import com.quavalia.commom.constant.HostConstant

/**
 * 将宿主 [HostConstant] 映射为 SDK env（prod / test / dev）。
 */
object UniAppEnvConfig {

    fun resolveEnv(): String {
        return when (HostConstant.currentEnv) {
            HostConstant.Env.PRO -> "prod"
            HostConstant.Env.TEST -> "test"
            HostConstant.Env.DEBUG -> "dev"
        }
    }
}
