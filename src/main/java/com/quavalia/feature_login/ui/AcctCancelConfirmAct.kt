/*
 * Shows the account cancellation confirm screen and sends the cancellation request with a verify
 * code passed in through the Intent. Callers open it with start(), which puts the code in an extra
 * that is read lazily on first use. The screen's callbacks either close the page, open the
 * cancellation notice in a web view, or call deactivateAccount. That method collects the API flow
 * on an IO coroutine and switches to the main thread only for toasts. On success it sends the user
 * back to login and ends the session.
 */
package com.quavalia.feature_login.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.commom.web.QuavaLiaWebViewActivity
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_login.R
import com.quavalia.feature_login.data.api.LoginApi
import com.quavalia.feature_login.ui.screen.settings.AcctCancelConfirmScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 账号注销确认页 Activity
 *
 * 入参：verify_code（验证码）
 */
class AcctCancelConfirmAct : BaseComposeAct() {

    // 验证码（由 Intent 传入）
    private val verifyCode: String by lazy {
        // A missing extra becomes an empty string, which is still passed to deactivate unchanged.
        intent.getStringExtra(EXTRA_VERIFY_CODE) ?: ""
    }

    // 注销提示 URL（预留配置位）
    private val noticeUrl: String by lazy {
        // The resource is read on the first notice click; a blank value makes the click show a
        // toast instead of opening the web view.
        getString(R.string.account_cancel_notice_url)
    }

    companion object {
        private const val EXTRA_VERIFY_CODE = "extra_verify_code"

        /**
         * This is the only place shown that puts the code under EXTRA_VERIFY_CODE, so it must
         * match the key read above.
         */
        fun start(context: Context, verifyCode: String) {
            context.startActivity(
                Intent(context, AcctCancelConfirmAct::class.java).apply {
                    putExtra(EXTRA_VERIFY_CODE, verifyCode)
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            QuavaLiaAppTheme {
                AcctCancelConfirmScreen(
                    onBackClick = { finish() },
                    onNoticeClick = {
                        if (noticeUrl.isNotBlank()) {
                            // The title is passed as an empty string.
                            QuavaLiaWebViewActivity.start(this@AcctCancelConfirmAct, noticeUrl, title = "")
                        } else {
                            ToastUtil.showShort("注销须知链接待配置")
                        }
                    },
                    onConfirmClick = {
                        deactivateAccount(verifyCode)
                    },
                )
            }
        }
    }

    /**
     * 提交注销申请（调用 LoginApi.deactivate）
     */
    private fun deactivateAccount(verifyCode: String) {
        // Results arrive on an IO thread, so each toast is wrapped in
        // withContext(Dispatchers.Main).
        CoroutineScope(Dispatchers.IO).launch {
            LoginApi().deactivate(verifyCode).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        withContext(Dispatchers.Main) {
                            ToastUtil.showShort("注销成功")
                        }
                        // 注销成功后退出到登录页，并清空任务栈
                        val intent = Intent(this@AcctCancelConfirmAct, LoginActivity::class.java).apply {
                            // NEW_TASK with CLEAR_TASK makes the login page the root of a fresh
                            // task, dropping this page and everything below it from the back
                            // stack.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        startActivity(intent)
                        // Logout runs after the login page start is requested, still on the IO
                        // thread.
                        UserManager.logout()
                        finish()
                    }
                    is ApiResult.Error -> {
                        withContext(Dispatchers.Main) {
                            ToastUtil.showShort("注销失败：${result.exception.message}")
                        }
                    }
                    is ApiResult.Loading -> { /* 不处理 */ }
                }
            }
        }
    }
}
