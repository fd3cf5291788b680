package com.quavalia.feature_family.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.feature_family.R
import com.quavalia.feature_family.viewmodel.FamilyMsgGenVM
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class FamilyMsgGenAct : BaseComposeAct() {
    private val viewModel: FamilyMsgGenVM by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading is observed before the UI is set, so the dialog follows the view model's loading
        // flow from the first frame. Collection stops when lifecycleScope is cancelled on destroy.
        setupLoadingObserver()
        setContent {

            val res by viewModel.uiState.collectAsState()
            val msgType by viewModel.curMessageType.collectAsState()
            val date by viewModel.currentDate.collectAsState()
            val city by viewModel.curCity.collectAsState()

            // 互动功能状态
            val quizOption by viewModel.selectedQuizOption.collectAsState()
            val memoryTopic by viewModel.selectedMemoryTopicIndex.collectAsState()
            val recordedAudio by viewModel.recordedAudio.collectAsState()

            FamilyMsgGenScreen(
                familyMessage = res,
                selectedCity = city,
                messageType = msgType,
                currentDate = date,
                selectedQuizOption = quizOption,
                selectedMemoryTopicIndex = memoryTopic,
                recordedAudio = recordedAudio,
                onNext = { viewModel.fetchNextSurprise() },
                onTypedNext = {
                    if (msgType == "DAILY_CARE" && city == null) {
                        // A daily-care message is only fetched once a city is chosen. Until then
                        // the user just sees this toast.
                        ToastUtil.showShort("请先选择父母所在地")
                    } else {
                        viewModel.fetchNextSurprise(msgType)
                    }
                },
                onClose = { finish() },
                onQuizOptionSelected = { viewModel.onQuizOptionSelected(it) },
                onMemoryTopicSelected = { viewModel.onMemoryTopicSelected(it) },
                onAudioRecorded = { path, duration -> viewModel.setRecordedAudio(path, duration) },
                onCityChange = { province, cityName -> viewModel.updateCity(province, cityName) },
                onCommit = {
                    viewModel.commit { res ->
                        if (res != null) {
                            // Sharing happens only when commit yields a result; a null result
                            // shares nothing.
                            wechatShare(res.messageId)
                        }
                    }
                }
            )
        }
    }

    private fun wechatShare(messageId: String) {
        val res = ResourcesCompat.getDrawable(resources, R.drawable.family_msg_gen_wechat_share, theme)
        val url = "/subpages/emotional-messenger/emotional-messenger?messageId=$messageId&type=share"
        // If the share image cannot be loaded, the share is skipped without notice.
        if (res != null) {
            WeChatProvider.shareMiniProgram(url, "我给您准备了一个惊喜，快来看看吧！", res.toBitmap())
        }
    }

    /**
     * 设置加载状态监听
     */
    private fun setupLoadingObserver() {
        lifecycleScope.launch {
            viewModel.loading.collect(LoadingCollector(this@FamilyMsgGenAct))
        }
    }

    /**
     * Maps each loading value to showing or hiding the shared dialog for this activity.
     */
    private class LoadingCollector(val activity: FamilyMsgGenAct) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            if (value) {
                // The dialog cannot be cancelled, so it stays until the flow emits false.
                LoadingDialog.show(activity = activity, message = "加载中...", cancelable = false)
            } else {
                LoadingDialog.hide()
            }
        }

    }


}
