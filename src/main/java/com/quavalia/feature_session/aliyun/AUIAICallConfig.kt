/*
 * The constructor is private, so the config is built only through createConfig with a fixed agent
 * id. Volume and agent type may be changed later. toEngineConfig copies only agentId and volume.
 * agentType is not carried into the engine config.
 */
package com.quavalia.feature_session.aliyun

import com.aliyun.auikits.aiagent.ARTCAICallEngine

/**
 * 通话配置：智能体 id、实现方案类型与智能体参数（音量）。
 */
class AUIAICallConfig private constructor(val agentId: String) {
    val agentConfig = AgentConfig()
    var agentType: ARTCAICallEngine.ARTCAICallAgentType = ARTCAICallEngine.ARTCAICallAgentType.VoiceAgent

    class AgentConfig {
        var volume: Int = 100
    }

    internal fun toEngineConfig() = ARTCAICallEngine.ARTCAICallConfig().also {
        it.agentId = agentId
        it.volume = agentConfig.volume
    }

    companion object {
        fun createConfig(agentId: String) = AUIAICallConfig(agentId)
    }
}
