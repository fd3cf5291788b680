/*
 * Drives a finance WebView screen through one immutable state flow that the UI observes. Three
 * entry points pick the page: startPasswordScene fetches a password token through FinanceApi and
 * builds the keyboard URL from the reply, startPasswordFromPayload builds the same URL from a
 * caller-supplied map with no network call, and startUrl loads a given URL with
 * injectMiniProgramShim set. onBridgeMessage parses JSON posted by the page into one-shot fields
 * (passwordResult, cashierOpen, navigateBack, toastMessage). Each field stays set until the
 * matching consume call clears it. Companion helpers map purposes and scenes to titles and append
 * the query parameters.
 */
package com.quavalia.feature_finance.ui.webview

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.commom.constant.HostConstant
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The api default lets the screen build the ViewModel with no arguments, while a different
 * FinanceApi can still be passed in.
 */
class FinanceWebViewModel(
    private val api: FinanceApi = FinanceApi(),
) : ViewModel() {

    /**
     * Every change goes through update with copy, which applies atomically, so writes from the
     * request coroutine and from UI callbacks keep each other's fields.
     */
    private val _uiState = MutableStateFlow(FinanceWebUiState())
    val uiState: StateFlow<FinanceWebUiState> = _uiState.asStateFlow()

    /**
     * Clears loadUrl and sets loading before the request, so the page from an earlier start is
     * dropped while the token is fetched.
     */
    fun startPasswordScene(
        passwordScene: String,
        title: String?,
        payeeName: String? = null,
        amount: String? = null,
    ) {
        // A null or blank title falls back to the scene title, e.g. title "" with scene
        // "change_password" gives "修改支付密码".
        val pageTitle = title?.takeIf { it.isNotBlank() } ?: titleForScene(passwordScene)
        _uiState.update {
            it.copy(
                title = pageTitle,
                loading = true,
                loadUrl = null,
                errorMessage = null,
                toastMessage = null,
                injectMiniProgramShim = false,
            )
        }
        // The collection runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            api.applyPasswordElementToken(
                passwordScene = passwordScene,
                payeeName = payeeName,
                amount = amount,
            ).collect { result ->
                when (result) {
                    is ApiResult.Loading -> _uiState.update { it.copy(loading = true) }
                    is ApiResult.Error -> _uiState.update {
                        // The exception message feeds both the error and the toast, with one fixed
                        // text used when the message is null.
                        it.copy(
                            loading = false,
                            errorMessage = result.exception.message ?: "获取密码控件失败",
                            toastMessage = result.exception.message ?: "获取密码控件失败",
                        )
                    }

                    is ApiResult.Success -> {
                        val data = result.data
                        // Trimming plus orEmpty turns null and whitespace-only values into "", so
                        // the single isEmpty check below rejects both.
                        val mchId = data.mchId?.trim().orEmpty()
                        val userId = data.userId?.trim().orEmpty()
                        val passwordElementToken = data.passwordElementToken?.trim().orEmpty()
                        if (mchId.isEmpty() || userId.isEmpty() || passwordElementToken.isEmpty()) {
                            _uiState.update {
                                it.copy(
                                    loading = false,
                                    errorMessage = "token响应缺少字段",
                                    toastMessage = "token响应缺少字段",
                                )
                            }
                            // This returns from the collect lambda for this emission only, leaving
                            // the collection running for later emissions.
                            return@collect
                        }
                        // An empty keyboardUrl in the reply falls back to the bridge page on the
                        // finance host.
                        val keyboardUrl = data.keyboardUrl?.trim().orEmpty().ifEmpty {
                            defaultPasswordBridgeUrl()
                        }
                        // An empty env defaults to "ste2" here, while startPasswordFromPayload
                        // defaults it to "production".
                        val env = data.env?.trim().orEmpty().ifEmpty { "ste2" }
                        val url = buildPasswordH5Url(
                            keyboardUrl = keyboardUrl,
                            userId = userId,
                            passwordScene = passwordScene,
                            oidPartner = mchId,
                            passwordElementToken = passwordElementToken,
                            env = env,
                        )
                        // toastMessage is left as it was, so a toast not yet consumed still shows.
                        _uiState.update {
                            it.copy(
                                loading = false,
                                loadUrl = url,
                                errorMessage = null,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the password page URL only from the given strings and payload, with loading never
     * set.
     */
    fun startPasswordFromPayload(
        purpose: String,
        title: String?,
        payload: Map<String, String>,
    ) {
        // Purpose comes from the argument, else payload "purpose", else "account". For example, ""
        // with payload purpose "withdraw" gives scene "cashout_password" and title "验证支付密码".
        val resolvedPurpose = purpose.ifBlank { payload["purpose"].orEmpty().ifBlank { "account" } }
        val scene = payload["passwordScene"].orEmpty().ifBlank { sceneFromPurpose(resolvedPurpose) }
        val pageTitle = title?.takeIf { it.isNotBlank() } ?: titleForPurpose(resolvedPurpose)
        val keyboardUrl = payload["keyboardUrl"].orEmpty().trim().ifEmpty { defaultPasswordBridgeUrl() }
        if (keyboardUrl.isBlank()) {
            _uiState.update {
                it.copy(
                    title = pageTitle,
                    loading = false,
                    errorMessage = "密码页参数缺失，请返回重试",
                    toastMessage = "密码页参数缺失，请返回重试",
                )
            }
            return
        }
        // Unlike the token path, empty userId, partner or token are not rejected here;
        // buildPasswordH5Url leaves out any empty value.
        val userId = payload["userId"].orEmpty().trim()
        // An empty "oidPartner" falls back to the payload's "mchId" value.
        val oidPartner = payload["oidPartner"].orEmpty().trim().ifEmpty { payload["mchId"].orEmpty().trim() }
        val passwordElementToken = payload["passwordElementToken"].orEmpty().trim()
        val env = payload["env"].orEmpty().trim().ifEmpty { "production" }
        val themeColor = payload["themeColor"].orEmpty().trim().ifEmpty { "#667eea" }
        val hostname = payload["hostname"].orEmpty().trim()
        val url = buildPasswordH5Url(
            keyboardUrl = keyboardUrl,
            userId = userId,
            passwordScene = scene,
            oidPartner = oidPartner,
            passwordElementToken = passwordElementToken,
            env = env,
            themeColor = themeColor,
            hostname = hostname,
        )
        _uiState.update {
            it.copy(
                title = pageTitle,
                loading = false,
                loadUrl = url,
                errorMessage = null,
                toastMessage = null,
                injectMiniProgramShim = false,
            )
        }
    }

    /**
     * This is the only entry point that sets injectMiniProgramShim to true; both password paths
     * set it to false.
     */
    fun startUrl(url: String, title: String?) {
        val pageTitle = title?.takeIf { it.isNotBlank() } ?: "详情"
        _uiState.update {
            it.copy(
                title = pageTitle,
                loading = false,
                loadUrl = url,
                errorMessage = null,
                toastMessage = null,
                injectMiniProgramShim = true,
            )
        }
    }

    /**
     * Clears any error once a page load finishes.
     */
    fun onWebPageFinished() {
        _uiState.update { it.copy(errorMessage = null) }
    }

    fun onWebPageError(description: String?) {
        _uiState.update { it.copy() }
    }

    /**
     * Input that is not valid JSON is dropped, and so is any "type" other than the three handled
     * ones.
     */
    fun onBridgeMessage(raw: String) {
        val json = runCatching { JSONObject(raw) }.getOrNull() ?: return
        when (json.optString("type")) {
            "password" -> {
                val data = json.optJSONObject("data") ?: return
                // optString gives "" for a missing key, so a missing password or randomKey leads
                // to the toast, while oldPassword may stay empty.
                val password = data.optString("password")
                val randomKey = data.optString("randomKey")
                val oldPassword = data.optString("oldPassword")
                if (password.isEmpty() || randomKey.isEmpty()) {
                    _uiState.update {
                        it.copy(
                            toastMessage = "获取支付密码失败",
                        )
                    }
                    return
                }
                _uiState.update {
                    it.copy(
                        passwordResult = PasswordResultUi(
                            password = password,
                            randomKey = randomKey,
                            oldPassword = oldPassword,
                        ),
                    )
                }
            }

            "openCashier" -> {
                // optInt gives 0 when "version" is missing, so only messages carrying exactly
                // version 1 get through.
                if (json.optInt("version") != CASHIER_BRIDGE_VERSION) {
                    _uiState.update {
                        it.copy(
                            toastMessage = "收银台协议版本不支持，请升级应用",
                        )
                    }
                    return
                }
                val data = json.optJSONObject("data")
                // The context may sit under data.cashierContext or be the data object itself.
                val cashierContext = data?.optJSONObject("cashierContext") ?: data
                if (cashierContext == null || !isValidCashierContext(cashierContext)) {
                    _uiState.update {
                        it.copy(
                            toastMessage = "收银台参数无效，请从订单重新进入",
                        )
                    }
                    return
                }
                val cashierOrderId = cashierContext.optString("cashierOrderId").trim()
                // The id must be 1 to 128 letters, digits, underscores or hyphens, so "ord_123"
                // passes and "ord 123" fails.
                if (!cashierOrderId.matches(Regex("^[A-Za-z0-9_-]{1,128}$"))) {
                    _uiState.update {
                        it.copy(
                            toastMessage = "收银台参数无效，请从订单重新进入",
                        )
                    }
                    return
                }
                _uiState.update {
                    it.copy(
                        cashierOpen = CashierOpenUi(cashierOrderId),
                    )
                }
            }

            "navigateBack" -> _uiState.update { it.copy(navigateBack = true) }
        }
    }

    /**
     * Sets navigateBack directly, with the same effect as confirmExit.
     */
    fun requestExit() {
        _uiState.update { it.copy(showExitConfirm = false, navigateBack = true) }
    }

    fun dismissExitConfirm() {
        _uiState.update { it.copy(showExitConfirm = false) }
    }

    fun confirmExit() {
        _uiState.update { it.copy(showExitConfirm = false, navigateBack = true) }
    }

    /**
     * The consume calls reset one-shot fields, so an event is not handled again when the state is
     * read a second time.
     */
    fun consumeToast() {
        _uiState.update { it.copy(toastMessage = null) }
    }

    fun consumePasswordResult() {
        _uiState.update { it.copy(passwordResult = null) }
    }

    fun consumeNavigateBack() {
        _uiState.update { it.copy(navigateBack = false) }
    }

    fun consumeCashierOpen() {
        _uiState.update { it.copy(cashierOpen = null) }
    }

    companion object {
        private const val CASHIER_BRIDGE_VERSION = 1
        /**
         * The limit applies to the length of the serialized JSON text, not to the number of keys.
         */
        private const val MAX_CASHIER_CONTEXT_LENGTH = 12_000
        /**
         * isValidCashierContext rejects these keys and blank keys, and it needs every value to be
         * a String, so a nested object or a number fails. An empty object passes.
         */
        private val FORBIDDEN_CONTEXT_KEYS = setOf("__proto__", "constructor", "prototype")

        private fun isValidCashierContext(context: JSONObject): Boolean =
            context.toString().length <= MAX_CASHIER_CONTEXT_LENGTH &&
                context.keys().asSequence().all { key ->
                    key.isNotBlank() && key !in FORBIDDEN_CONTEXT_KEYS && context.opt(key) is String
                }

        /** 注入 wx.miniProgram 垫片，把 postMessage / navigateBack 转发给 JLBridge */
        const val WX_MINIPROGRAM_SHIM_JS = """
            (function(){
              function install() {
                var post = function(payload) {
                  try {
                    if (window.JLBridge && window.JLBridge.postMessage) {
                      window.JLBridge.postMessage(
                        typeof payload === 'string' ? payload : JSON.stringify(payload)
                      );
                    }
                  } catch (e) {}
                };
                var mini = {
                  postMessage: function(msg) {
                    post(msg && msg.data !== undefined ? msg.data : msg);
                  },
                  navigateBack: function() {
                    post({ type: 'navigateBack' });
                  }
                };
                window.wx = window.wx || {};
                window.wx.miniProgram = mini;
              }
              install();
              var i = 0;
              var timer = setInterval(function(){
                install();
                if (++i > 25) clearInterval(timer);
              }, 200);
            })();
        """

        /**
         * Unknown scenes get the generic "密码设置" title. pay, cashout and bind-card scenes share the
         * verify title.
         */
        fun titleForScene(passwordScene: String): String {
            return when (passwordScene) {
                "pay_password" -> "验证支付密码"
                "change_password" -> "修改支付密码"
                "setting_password" -> "设置支付密码"
                "cashout_password" -> "验证支付密码"
                "bind_card_password" -> "验证支付密码"
                else -> "密码设置"
            }
        }

        fun titleForPurpose(purpose: String): String {
            return when (purpose) {
                "account" -> "设置支付密码"
                "withdraw", "cancel_account" -> "验证支付密码"
                else -> "密码设置"
            }
        }

        /**
         * An unknown purpose maps to "setting_password", the same scene as "account".
         */
        fun sceneFromPurpose(purpose: String): String {
            return when (purpose) {
                "account" -> "setting_password"
                "withdraw" -> "cashout_password"
                "cancel_account" -> "bind_card_password"
                else -> "setting_password"
            }
        }

        /**
         * trimEnd drops a trailing '/' from the host, so a host ending in '/' still yields one
         * slash before the page name.
         */
        fun defaultPasswordBridgeUrl(): String =
            "${HostConstant.FINANCE_GLOBAL_HOST.trimEnd('/')}/password-h5-bridge.html"

        /**
         * Parameters are appended to any query keyboardUrl already has, and appendQueryParameter
         * encodes each value. "terminal" is always "H5", and themeColor defaults to "#667eea" when
         * not given.
         */
        fun buildPasswordH5Url(
            keyboardUrl: String,
            userId: String,
            passwordScene: String,
            oidPartner: String,
            passwordElementToken: String,
            env: String,
            themeColor: String = "#667eea",
            hostname: String = "",
        ): String {
            return Uri.parse(keyboardUrl).buildUpon().apply {
                // Skipping empty values keeps keys like hostname out of the URL when the caller
                // has nothing for them.
                fun appendParam(key: String, value: String) {
                    if (value.isNotEmpty()) {
                        appendQueryParameter(key, value)
                    }
                }

                appendParam("userId", userId)
                appendParam("passwordScene", passwordScene)
                appendParam("oidPartner", oidPartner)
                appendParam("passwordElementToken", passwordElementToken)
                appendParam("env", env)
                appendParam("terminal", "H5")
                appendParam("themeColor", themeColor)
                appendParam("hostname", hostname)
            }.build().toString()
        }
    }
}
