/*
 * Turns parsed commands (a host string plus string params) into media control, location requests,
 * navigation, audio playback, role dialogs and outgoing session requests. Subclasses supply the
 * scene type and the sendMessage transport. setupView builds the helpers, and each helper gets a
 * lambda that sends its own requests back through sendMessage. handleCommand dispatches on
 * cmd.host and ignores hosts it does not know. Because the helpers are lateinit, commands must
 * only arrive after setupView has run. The showDialogWindow and showBackSelectRole flows are the
 * same instances passed into the helpers, so their state is shared.
 */
package com.quavalia.feature_session.fragment.base

import android.app.Activity
import android.content.Intent

import androidx.databinding.ViewDataBinding

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.quavalia.commom.BaseBindingFragment
import com.quavalia.commom.audio.AudioService
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.tools.ARouterUtils
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.requestPermission
import com.quavalia.feature_session.data.MediaControlEnum
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionSendCommandType
import com.quavalia.feature_session.helper.AudioPlayHelper
import com.quavalia.feature_session.helper.LocationHelper
import com.quavalia.feature_session.helper.MediaControlHelper
import com.quavalia.feature_session.helper.RoleDialogHelper
import com.quavalia.feature_session.helper.RouterHelper
import com.quavalia.feature_session.utils.CmdResult

import java.net.URLDecoder

import kotlinx.coroutines.flow.MutableStateFlow

abstract class BaseCmdFragment<B : ViewDataBinding> : BaseBindingFragment<B>() {
    /**
     * Used only to serialize the result maps that media and volume commands send back.
     */
    private val gson = Gson()

    /**
     * Passed when the role creation screen is launched; onActivityResult compares against it to
     * recognize that result.
     */
    protected val requestCode = 10001
    /**
     * The same flow instance goes to both RoleDialogHelper and RouterHelper, so either helper and
     * this fragment see the same dialog state, starting at 0.
     */
    protected val showDialogWindow = MutableStateFlow(0)
    /**
     * Called again for each helper and for every generated request, so it should return the same
     * scene for the fragment's lifetime.
     */
    abstract fun getSceneType(): SessionSceneType

    /**
     * Public and handed only to RoleDialogHelper, so code outside this class can observe what that
     * helper sets.
     */
    val showBackSelectRole = MutableStateFlow(false)
    /**
     * The single outlet for every request that this class and its helpers produce.
     */
    abstract fun sendMessage(data: SessionRequest)
    /**
     * Assigned in initHelpers; reading any of these helpers before setupView throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var audioPlayHelper: AudioPlayHelper
    protected lateinit var locationHelper: LocationHelper
    protected lateinit var mediaControlHelper: MediaControlHelper
    protected lateinit var roleDialogHelper: RoleDialogHelper
    protected lateinit var routerHelper: RouterHelper

    /**
     * super.setupView runs before the helpers are built, and requireActivity inside initHelpers
     * throws IllegalStateException if the fragment is not attached.
     */
    override fun setupView() {
        super.setupView()
        initHelpers()
    }

    private fun initHelpers() {

        // 初始化帮助类 Initialize helper classes
        val activity = requireActivity()
        roleDialogHelper = RoleDialogHelper(
            activity = activity,
            sceneType = getSceneType(),
            showDialogWindow = showDialogWindow,
            showBackSelectRole = showBackSelectRole,
            onSendMessage = { messageData ->
                sendMessage(
                    messageData
                )
            }
        )
        audioPlayHelper = AudioPlayHelper(
            activity = activity,
            sceneType = getSceneType(), onSendMessage = { messageData ->
                sendMessage(
                    messageData
                )
            }
        )
        mediaControlHelper = MediaControlHelper(context = activity)
        // Besides sending messages, the location helper gets a permission adapter that turns the
        // denied and always-denied lists from requestPermission into arrays for its callback.
        locationHelper = LocationHelper(
            context = activity,
            application = activity.application,
            sceneType = getSceneType(),
            onSendMessage = { messageData ->
                sendMessage(messageData)
            },
            onRequestPermission = { callback, permissions ->
                requestPermission(
                    activity,
                    *permissions
                ) { granted, denied, alwaysDenied ->
                    callback(granted, denied.toTypedArray(), alwaysDenied.toTypedArray())
                }

            }
        )
        routerHelper = RouterHelper(
            activity = activity,
            sceneType = getSceneType(),
            showDialogWindow = showDialogWindow,
            onSendMessage = { messageData ->
                sendMessage(
                    messageData
                )
            }
        )
    }

    /**
     * 处理多种类型的命令 （这里指播放、音量、路由、session等）
     * Handles multiple types of commands (player, volume, router, session, etc.).
     *
     * @param cmd 命令参数 Command parameter
     */
    fun handleCommand(cmd: CmdResult) {

        // Hosts that no branch matches fall through with no action and no reply.
        when (cmd.host) {
            /**
             * 兴趣选择页面 Interest selection page
             * */
            "interestPopUp" -> {
                ARouterUtils.openActivity("/login/interest_select_act")
            }


            /**
             * 播放控制 Play control
             * @param flag   播放控制命令 Play control command
             * @param params  播放控制参数 Play control parameters
             */
            "player" -> {
                // A missing flag becomes the string "null" through toString; if fromString returns
                // null, the command is dropped and no reply is sent.
                val flag = cmd.params["flag"]
                val params = cmd.params["params"]
                // On completion, a MEDIA_CONTROL_RES command is sent whose JSON holds state 1 or 0
                // and echoes the incoming params value; for example, success with params "abc"
                // gives state 1 and params "abc".
                MediaControlEnum.fromString(flag.toString())
                    ?.let { mceEnum ->
                        mediaControlHelper.controlMedia(
                            controlEnum = mceEnum,
                            params = cmd.params,
                            callback = { isSuccess ->
                                val resultParams = mapOf(
                                    "state" to if (isSuccess) 1 else 0,
                                    "params" to params
                                )
                                sendMessage(
                                    SessionReqGenerator.generateCommand(
                                        getSceneType(),
                                        SessionSendCommandType.MEDIA_CONTROL_RES.value,
                                        gson.toJson(resultParams)
                                    )
                                )
                            }
                        )

                    }
            }

            /**
             * 音量控制 Volume control
             * @param flag   音量控制命令  Volume control command
             * @param params  音量控制参数 Volume control parameters

             */
            "volume" -> {
                // Takes the same path as player, including the MEDIA_CONTROL_RES reply; only the
                // host differs.
                val flag = cmd.params["flag"]
                val parmas = cmd.params["params"]
                MediaControlEnum.fromString(flag.toString())
                    ?.let { mceEnum ->
                        mediaControlHelper.controlMedia(
                            controlEnum = mceEnum,
                            params = cmd.params,
                            callback = { isSuccess ->
                                val resultParams = mapOf(
                                    "state" to if (isSuccess) 1 else 0,
                                    "params" to parmas
                                )
                                sendMessage(
                                    SessionReqGenerator.generateCommand(
                                        getSceneType(),
                                        SessionSendCommandType.MEDIA_CONTROL_RES.value,
                                        gson.toJson(resultParams)
                                    )
                                )
                            }
                        )

                    }
            }

            /**
             * location 获取经纬度 Get latitude and longitude
             * @param params  当前命令参数 Current command parameters
             */
            "location" -> {
                // A missing params value is passed on as an empty string, not null.
                JLog.i("BaseCmdSend", "requestLocation - " + cmd.params["params"].orEmpty())
                locationHelper.fetchLocationAndSend(cmd.params["params"].orEmpty(), true)

            }

            /**
             * 打开指定路由页面 Open the designated routing page
             * @param action 跳转路由 Jump routes
             * @param id 跳转id Jump id
             */
            "router" -> {
                // If an id is present and the action lacks the substring "id=", the id is
                // appended; for example, "/a/b" with id 7 becomes "/a/b?id=7", and "/a/b?x=1"
                // becomes "/a/b?x=1&id=7". Any existing "id=" substring, even inside a longer key,
                // stops the append.
                var action = cmd.params["action"].orEmpty()
                val id = cmd.params["id"]
                if (!id.isNullOrBlank() && !action.contains("id=")) {
                    action += if (action.contains("?")) "&id=$id" else "?id=$id"
                }
                JLog.i("CardRouter", "handleCommand router action=[$action] params=${cmd.params}")
                // Exact match after the id append, so "brainTrainingPop" with an id attached goes
                // to routerHelper instead of the hook.
                if (action == "brainTrainingPop") {
                    doBrainTrainingPop()
                } else {
                    routerHelper.handleRouter(action)
                }
            }

            /**
             * 会话指令分发 Session instruction distribution
             * @param query 用户文本  User text
             * @param cmd 命令标识  Command identification
             */
            "session" -> {
                val command = cmd.params["cmd"]
                val text = cmd.params["query"]
                val url = cmd.params["imgUrl"]
                val action = cmd.params["action"]
                val data = cmd.params["extraData"]
                // Only the first matching case sends: cmd, then imgUrl, then query, then
                // switchAgent. An image therefore wins over text, and an empty query still counts
                // because text is only checked for null.
                when {
                    !command.isNullOrEmpty() -> sendMessage(
                        SessionReqGenerator.generateCommand(getSceneType(), command)
                    )

                    !url.isNullOrEmpty() -> sendMessage(
                        SessionReqGenerator.generateImage(
                            imageUrl = url,
                            scene = getSceneType(),
                            extraData = data
                        )
                    )

                    text != null -> sendMessage(
                        SessionReqGenerator.generateText(
                            text = text,
                            scene = getSceneType(),
                            extraData = data
                        )
                    )

                    // A missing type is passed to the hook as an empty string.
                    action == "switchAgent" -> doAgentSwitchAction(
                        cmd.params["type"] ?: ""
                    )
                }
            }
            /**
             * Session 账号卡片数据信息 Session card account data information
             */
            "roleInfo" -> {
                (ARouter.getInstance().build("/service/service_user").navigation() as ILoginService).getDefaultRole()
            }
            /**
             * 音频播放 Audio playback
             */
            "music" -> {
                // Each value is URL-decoded as UTF-8 only when present, so "+" becomes a space; a
                // malformed percent escape makes URLDecoder throw IllegalArgumentException.
                val url = cmd.params["url"]?.let { URLDecoder.decode(it, "UTF-8").orEmpty() }.orEmpty()
                val title = cmd.params["title"]?.let { URLDecoder.decode(it, "UTF-8").orEmpty() }.orEmpty()
                val artist = cmd.params["artist"]?.let { URLDecoder.decode(it, "UTF-8").orEmpty() }.orEmpty()
                // Without a url nothing is shown; otherwise a one-item playlist built from the
                // decoded fields is handed to the audio helper.
                if (url.isNotEmpty()) {
                    // 准备播放项
                    val playList = listOf(
                        AudioService.AudioItem(
                            url = url,
                            title = title,
                            artist = artist
                        )
                    )
                    // 显示音频控制按钮
                    audioPlayHelper.showAudioPlay(playList)
                }
            }

            /**
             * 大模型（agent）进入和退出通知 Large model (agent) entry and exit notification
             * @param action 当前智能体命令 Current intelligent system command
             * @param agentType 当前智能体类型 Current intelligent system type
             * @param name 当前模型名称 Current model name
             */
            "agentSwitchNotify" -> {
                // Missing agentType or name values arrive as the string "null"; isEnter is true
                // only when action is exactly "enter", and a missing action gives false.
                adapterSwitchAgent(
                    cmd.params["agentType"].toString(),
                    cmd.params["name"].toString(),
                    cmd.params["action"].equals("enter")
                )
            }
            /**
             * 角色创建对话框 Role creation dialog
             */
            "roleDialog" -> {
                // Flags other than selection and creation are ignored.
                when (cmd.params["flag"]) {
                    // 显示角色选择对话框 Show role selection dialog
                    "selection" -> {
                        roleDialogHelper.showRoleChangeDialog()
                    }
                    // 跳转到角色创建页面 Jump to role creation page
                    "creation" -> {
                        // Launched with this fragment's requestCode so onActivityResult can reopen
                        // role selection when creation succeeds.
                        ARouterUtils.openActivityForResult(
                            requireActivity(),
                            "/user/create_assistant_act",
                            requestCode
                        )


                    }
                }
            }
        }
    }

    /**
     * 适配不同模型的智能体切换 Adaptive intelligent systems for switching between different models
     *
     * @param agentType 模型类型 Model type
     * @param agentTip 模型标签 Model label
     * @param isEnter 是否进入该智能体 Whether the agent is being entered
     */
    open fun adapterSwitchAgent(
        agentType: String,
        agentTip: String,
        isEnter: Boolean
    ) {

    }

    /**
     * 大脑训练弹窗
     * Brain training pop-up window
     */
    open fun doBrainTrainingPop() {}
    /**
     * Hook for the session switchAgent action; by default it does nothing, so subclasses must
     * override it to react.
     */
    open fun doAgentSwitchAction(type: String) {
    }

    /**
     * Overrides the deprecated Fragment result callback; the result is only acted on if it is
     * delivered to this fragment.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions are required, so a cancelled creation or another request's result does
        // not reopen the dialog.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // 角色创建完成后显示角色选择对话框 Show role selection dialog after role creation
            roleDialogHelper.showRoleChangeDialog()
        }
    }
}
