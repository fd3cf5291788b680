package com.quavalia.feature_inspection.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ToastUtil

class BrainTrainingAct : BaseComposeAct() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)




        setContent {
            BrainTrainingScreen(
                onBack = {
                    finish()
                },
                onMemoryTrainingClick = {
                    onMemoryTrainingClicked()
                }  ,
                onEarTrainingClick = {
                    onEarBrainTrainingClicked()
                },
                onEyeTrainingClick = {
                    onEyeBrainTrainingClicked()
                },
            )

        }
    }

    /**
     * Memory and listening training open the same chat screen, told apart only by the scene type.
     */
    private fun navigateToSingleChatAct(sceneType: String) {
        // The route path and the "extra_scene_type" key are matched only as strings, so both must
        // equal what the target screen registers and reads.
        ARouter.getInstance().build("/session/single_session_act")
            .withString("extra_scene_type", sceneType)
            .navigation(this)
    }


    /**
     * 记忆力训练点击事件
     */
    private fun onMemoryTrainingClicked() {
        navigateToSingleChatAct("memory_training_chat")
    }


    /**
     * 听力训练点击事件
     */
    private fun onEarBrainTrainingClicked() {
        navigateToSingleChatAct("listening_training_chat")
    }

    /**
     * 眼力训练点击事件
     */
    private fun onEyeBrainTrainingClicked() {
        // Eye training opens no screen; it only shows a short toast.
        ToastUtil.showShort("敬请期待")
    }


}
