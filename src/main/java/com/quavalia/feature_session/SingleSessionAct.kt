/*
 * Routable full-screen host that picks a session fragment by the scene type in the launching
 * intent. Memory and listening training scenes get CognitiveTrainSessionFragment, CHM_CHAT gets
 * CHMSessionFragment, and every other scene gets SingleSessionFragment. No fragment reference is
 * kept, so new intents and activity results are not forwarded to the fragment here.
 */
package com.quavalia.feature_session

import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.quavalia.commom.base.BaseAct
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.fragment.CHMSessionFragment
import com.quavalia.feature_session.fragment.CognitiveTrainSessionFragment
import com.quavalia.feature_session.fragment.SingleSessionFragment

/**
 * Path that ARouter navigation uses to open this activity.
 */
@Route(path = "/session/single_session_act")
open class SingleSessionAct : BaseAct() {

    companion object {
        const val EXTRA_SCENE_TYPE = "extra_scene_type"
    }

    override var fullScreen: Boolean = true

    // 认知训练场景
    private val cognitiveScenes = listOf(
        SessionSceneType.MEMORY_TRAINING_CHAT,
        SessionSceneType.LISTENING_TRAINING_CHAT
    )

    override fun setupContentView() {
        val container = FrameLayout(this).apply {
            id = android.R.id.content
        }
        setContentView(container)
    }

    override fun setup() {
        val sceneTypeString = intent.getStringExtra(EXTRA_SCENE_TYPE)
        // Falls back to SESSION_CALL when fromString returns null. That value matches neither
        // branch below, so it yields SingleSessionFragment.
        val sceneType = SessionSceneType.fromString(sceneTypeString) ?: SessionSceneType.SESSION_CALL
        // Adds a fragment only when none was restored into the container after recreation.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = when {
                sceneType in cognitiveScenes -> {
                    CognitiveTrainSessionFragment.newInstance(sceneType)
                }

                sceneType == SessionSceneType.CHM_CHAT -> {
                    CHMSessionFragment.newInstance(sceneType)
                }

                else -> {
                    SingleSessionFragment.newInstance(sceneType)
                }
            }
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit()
        }
    }

    override fun getLayoutId(): Int = 0

}
