/*
 * Adds an app-update prompt and push deep-link handling to the session home screen. While the
 * activity is at least started, it collects the update view model's show flag. Each true value
 * opens an update dialog built from the view model's version, content and force flag. Both the
 * update and cancel paths close the dialog through the view model. Each resume asks PushUtils to
 * handle a pending scheme jump.
 */
package com.quavalia.aicompanion

import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.quavalia.aicompanion.push.PushUtils
import com.quavalia.aicompanion.ui.components.UpdateDialogFragment
import com.quavalia.aicompanion.ui.viewmodels.UpdateViewModel
import com.quavalia.feature_session.SessionHomeAct
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MainActivity:SessionHomeAct(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this activity, so the dialog state it holds survives
        // configuration changes.
        val updateViewModel: UpdateViewModel by viewModels()

        lifecycleScope.launch {
            // Collection stops when the activity drops below STARTED and restarts when it returns,
            // so no fragment transaction runs while it is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A new value cancels work still pending for the previous one, and false values
                // open nothing.
                updateViewModel.showUpdateDialog.collectLatest { shouldShow ->
                    if (shouldShow) {
                        // 获取更新信息并显示更新对话框
                        UpdateDialogFragment.show(
                            supportFragmentManager,
                            version = updateViewModel.updateVersion,
                            content = updateViewModel.updateContent,
                            forceUpdate = updateViewModel.forceUpdate,
                            viewModel = updateViewModel,
                            onUpdate = {
                                // 开始下载安装包
                                updateViewModel.startDownload {
                                    // The dialog is dismissed only when startDownload invokes this
                                    // callback, not when the update button is tapped.
                                    updateViewModel.dismissUpdateDialog()
                                }
                            },
                            onCancel = {
                                // 用户取消更新
                                updateViewModel.dismissUpdateDialog()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * This runs on every resume, including a return from the background, not only after onCreate.
     */
    override fun onResume() {
        super.onResume()
        // 处理推送的 scheme 跳转
        PushUtils.jumpScheme()
    }
}
