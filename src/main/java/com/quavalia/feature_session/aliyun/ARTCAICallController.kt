/*
 * Owns one ARTCAICallEngine per controller, built with the application context, and tracks a
 * five-value call state. The engine reports only to engineCallback. Begin, end and error events
 * first go to the business callback, then update callState and notify the state callback. Every
 * other engine event goes straight to the business callback through forward. init must run before
 * startCall so the engine has its config and callback. startCall sets Connecting before calling
 * the engine.
 */
package com.quavalia.feature_session.aliyun

import android.content.Context
import com.aliyun.auikits.aiagent.ARTCAICallEngine
import com.aliyun.auikits.aiagent.ARTCAICallEngine.AICallErrorCode
import com.aliyun.auikits.aiagent.ARTCAICallEngine.IARTCAICallEngineCallback

/**
 * 通话控制器：持有通话引擎，把引擎回调转给业务回调，并维护通话状态（None -> Connecting -> Connected -> Over/Error）。
 */
open class ARTCAICallController(context: Context, userId: String) {

    enum class AICallState { None, Connecting, Connected, Over, Error }

    interface IARTCAICallStateCallback {
        fun onAICallEngineStateChanged(oldCallState: AICallState?, newCallState: AICallState, errorCode: AICallErrorCode)
    }

    /**
     * The engine is created together with the controller. init only configures it and attaches the
     * callback.
     */
    private val engine = ARTCAICallEngine(context.applicationContext, userId)
    private var bizCallback: IARTCAICallEngineCallback? = null
    private var stateCallback: IARTCAICallStateCallback? = null
    var callState = AICallState.None
        private set

    /**
     * Delegating to forward covers every interface method not overridden here. forward reads
     * bizCallback on each event, so a callback set or replaced after init takes effect at once.
     * With no callback set, the event is dropped.
     */
    private val engineCallback = object : IARTCAICallEngineCallback by forward({ bizCallback }) {
        override fun onCallBegin() {
            bizCallback?.onCallBegin()
            setCallState(AICallState.Connected, AICallErrorCode.None)
        }

        override fun onCallEnd() {
            bizCallback?.onCallEnd()
            setCallState(AICallState.Over, AICallErrorCode.None)
        }

        override fun onErrorOccurs(errorCode: AICallErrorCode?) {
            bizCallback?.onErrorOccurs(errorCode)
            // A null errorCode reaches the state callback as UnknownError, while the business
            // callback still receives the raw null.
            setCallState(AICallState.Error, errorCode ?: AICallErrorCode.UnknownError)
        }
    }

    fun setBizCallEngineCallback(callback: IARTCAICallEngineCallback?) {
        bizCallback = callback
    }

    fun setCallStateCallback(callback: IARTCAICallStateCallback?) {
        stateCallback = callback
    }

    fun init(config: AUIAICallConfig) {
        engine.init(config.toEngineConfig())
        engine.setEngineCallback(engineCallback)
    }

    fun setAICallAgentType(type: ARTCAICallEngine.ARTCAICallAgentType) {
        engine.setAICallAgentType(type)
    }

    fun getARTCAICallEngine(): ARTCAICallEngine = engine

    open fun startCall(token: String) {
        setCallState(AICallState.Connecting, AICallErrorCode.None)
        engine.call(token)
    }

    /**
     * The old state is captured before it is overwritten, so the listener gets both. No transition
     * is checked. A new startCall after Over goes straight to Connecting, and setting the same
     * state twice still notifies the listener.
     */
    private fun setCallState(state: AICallState, errorCode: AICallErrorCode) {
        val old = callState
        callState = state
        stateCallback?.onAICallEngineStateChanged(old, state, errorCode)
    }

    private companion object {
        /** A callback that hands every event to the business callback that is set at the time. */
        fun forward(target: () -> IARTCAICallEngineCallback?): IARTCAICallEngineCallback =
            java.lang.reflect.Proxy.newProxyInstance(
                IARTCAICallEngineCallback::class.java.classLoader,
                arrayOf(IARTCAICallEngineCallback::class.java)
            ) { _, method, args -> target()?.let { method.invoke(it, *(args ?: emptyArray())) } } as IARTCAICallEngineCallback
    }
}
