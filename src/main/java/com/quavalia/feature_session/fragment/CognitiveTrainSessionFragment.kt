/*
 * Adapts the single-session chat screen for two training scenes, memory and listening, by swapping
 * the standard title bar for a Compose banner and adding a Compose intro header with a start
 * button as a custom header of the session list. Every visual choice comes from getSceneType(),
 * and each fetch helper maps the two permitted scenes to an icon, colors or text. setupView runs
 * the base setup first and then attaches the header, while initTitleBar picks either the custom
 * bar or the base one. The shared headerState links the header to sendMessage, so sending the
 * first content message hides the start button.
 */
package com.quavalia.feature_session.fragment

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.SessionReqGenerator
import com.quavalia.feature_session.data.SessionRequest
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.data.SessionType
import com.quavalia.feature_session.view.sessionChat.CognitionHeader
import com.quavalia.feature_session.view.sessionChat.CognitionHeaderState
import com.quavalia.feature_session.view.sessionChat.CognitionTitleBar

class CognitiveTrainSessionFragment : SingleSessionFragment() {

    /**
     * Shared between the header composable and sendMessage, so hiding the button here recomposes
     * the header; it starts visible.
     */
    private val headerState = CognitionHeaderState(initialShow = true)
    /**
     * Gates both the custom title bar and the custom header; any other scene gets only the base
     * behaviour.
     */
    private val permitScenes = listOf(
        SessionSceneType.MEMORY_TRAINING_CHAT,
        SessionSceneType.LISTENING_TRAINING_CHAT
    )

    override fun setupView() {
        super.setupView()
        initCustomHeader()
    }

    override fun initTitleBar() {
        if (getSceneType() in permitScenes) {
            // Clears existing children so the Compose bar replaces whatever is in sessionBar
            // instead of stacking on top of it.
            mBinding.sessionBar.removeAllViews()
            mBinding.sessionBar.addView(ComposeView(requireContext()).apply {
                setContent {
                    CognitionTitleBar(
                        backgroundColor = fetchBannerBgColor(),
                        contentColor = fetchBannerTextColor(),
                        imageRes = fetchBannerIcon(),
                        bottomText = getSceneType().pageTitle,
                        onExitClick = { requireActivity().finish() }
                    )
                }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Returning here skips super.initTitleBar, so permitted scenes never build the base
            // bar.
            return
        }
        super.initTitleBar()
    }

    @DrawableRes
    private fun fetchBannerIcon(): Int {
        // The helpers are only called after a permitScenes check, so their else fallbacks,
        // including the 0 icon id, are not reached from this class.
        return when(getSceneType()) {
            SessionSceneType.MEMORY_TRAINING_CHAT ->
                R.drawable.session_banner_icon_memery

            SessionSceneType.LISTENING_TRAINING_CHAT ->
                R.drawable.session_banner_icon_listening

            else -> 0
        }
    }

    private fun fetchBannerBgColor(): Color {
        return when(getSceneType()) {
            SessionSceneType.MEMORY_TRAINING_CHAT ->
                Color(0xFF5DADE2)

            SessionSceneType.LISTENING_TRAINING_CHAT ->
                Color(0xFF87C98B)

            else -> Color.Transparent
        }
    }

    private fun fetchBannerTextColor(): Color {
        return when(getSceneType()) {
            SessionSceneType.MEMORY_TRAINING_CHAT ->
                Color(0xFF2471A3)

            SessionSceneType.LISTENING_TRAINING_CHAT ->
                Color(0xFF2E7D32)

            else -> Color.Black
        }
    }

    /**
     * Each pair is one header section of text and colour, passed on to CognitionHeader in this
     * order.
     */
    private fun fetchHeaderContent(): List<Pair<String, Color>> {
        return when(getSceneType()) {
            SessionSceneType.MEMORY_TRAINING_CHAT ->
                listOf(
                    "欢迎进入记忆训练。本训练需要锻炼您的大脑记忆和反应。" to Color(0xFF677786),
                    "请注意集中精力听题和答题。" to Color(0xFF34495E),
                    "！本训练室不进行非训练相关的对话，如有聊天或者其他需求请退出本训练室后对话。" to Color(0xFF3498DB)
                )
            SessionSceneType.LISTENING_TRAINING_CHAT ->
                listOf(
                    "欢迎进入听力训练。本训练目标是锻炼您的听力和大脑记忆，好的听力和记忆将显著提升您的大脑活力。" to Color(0xFF677786),
                    "请注意集中精力听题和答题。" to Color(0xFF34495E),
                    "！本训练室不进行非训练相关的对话，如有聊天或者其他需求请退出本训练室后对话。" to Color(0xFF629D65)
                )
            else -> emptyList()
        }
    }

    private fun fetchStartButtonColor(): Color {
        return when(getSceneType()) {
            SessionSceneType.MEMORY_TRAINING_CHAT ->
                Color(0xFF2F80ED)

            SessionSceneType.LISTENING_TRAINING_CHAT ->
                Color(0xFF4CAF50)

            else -> Color.Blue
        }
    }

    private fun initCustomHeader() {
        if (getSceneType() !in permitScenes) {
            return
        }
        val headerView = ComposeView(requireContext()).apply {
            setContent {
                // The start click goes through the overridden sendMessage below, so that request
                // is also checked for the content type that hides the button.
                CognitionHeader(
                    sections = fetchHeaderContent(),
                    buttonColor = fetchStartButtonColor(),
                    startText = "开始训练",
                    state = this@CognitiveTrainSessionFragment.headerState,
                    onStartClick = {
                        sendMessage(SessionReqGenerator.generateText(text = "开始训练。", scene = getSceneType()))
                    }
                )
            }
        }.apply {
            // RecyclerView params are used because the view is placed as a header in the adapter's
            // list; it fills the width and wraps its content height.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        sessionAdapter.setCusHeaderView(headerView)
    }

    override fun fitWindow() {
        // do nothing
    }

    // Once a content message is sent, the start button is no longer needed.
    override fun sendMessage(data: SessionRequest) {
        super.sendMessage(data)
        // Only content messages hide the button, and other message types leave the header
        // unchanged.
        if (data.msgType == SessionType.CONTENT) {
            checkHideTestButton()
        }
    }

    private fun checkHideTestButton() {
        // Guarded so the state is written only on the first hide, not on every later message.
        if (headerState.showStartButton){
            headerState.setStartButtonVisible(false)
        }
    }

    companion object {
        fun newInstance(sceneType: SessionSceneType): CognitiveTrainSessionFragment {
            return CognitiveTrainSessionFragment().apply {
                arguments = Bundle().apply {
                    // The scene is stored as its enum name under this key, so whatever reads the
                    // arguments must use the same key and name string.
                    putString("extra_scene_type", sceneType.name)
                }
            }
        }
    }
}
