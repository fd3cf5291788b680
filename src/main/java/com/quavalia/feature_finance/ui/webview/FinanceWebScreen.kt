/*
 * Shows a finance web page inside a Compose screen. The view model's UI state drives the navbar
 * title, a web view, a loading overlay and an error message. One-shot fields in that state (toast,
 * password result, back navigation) are forwarded to the caller and then consumed on the view
 * model. The pane creates one QuavaLiaWebView, routes its JLBridge messages and page load events
 * into the view model, and can inject a script that exposes wx.miniProgram to the page. The system
 * back button and the navbar arrow both go through requestExit, so the view model decides when to
 * leave by setting navigateBack.
 */
package com.quavalia.feature_finance.ui.webview

import android.net.Uri
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.quavalia.commom.web.QuavaLiaWebView
import com.quavalia.feature_finance.ui.verify.components.FinanceNavbar

// --- Finance WebView Screen ---

private val PageBg = Color.White
private val PrimaryBlue = Color(0xFF0076FF)

/**
 * Finance-specific WebView screen.
 *
 * Loads the web URL into a [QuavaLiaWebView] via `AndroidView`, forwards JS bridge messages to
 * [FinanceWebViewModel], handles back navigation through [FinanceNavbar] and the system back
 * button, and relays one-shot results to the caller.
 *
 * @param viewModel ViewModel that owns the URL, loading and error state.
 * @param onBackCancelled Invoked when the state requests navigating back; the flag is consumed afterwards.
 * @param onPasswordResult Relays a one-shot [PasswordResultUi] to the caller; consumed after being forwarded.
 * @param onCashierOpen Called when the state carries a [CashierOpenUi].
 */
@Composable
fun FinanceWebScreen(
    viewModel: FinanceWebViewModel,
    onBackCancelled: () -> Unit,
    onPasswordResult: (PasswordResultUi) -> Unit,
    onCashierOpen: (CashierOpenUi) -> Unit = {},
) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // Keyed on the message, so a toast is shown only when the value changes; a null value exits
    // without consuming anything.
    LaunchedEffect(state.toastMessage) {
        val message = state.toastMessage ?: return@LaunchedEffect
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        viewModel.consumeToast()
    }

    // The result reaches the caller before consumePasswordResult is called, so the view model
    // clears it only after delivery.
    LaunchedEffect(state.passwordResult) {
        val result = state.passwordResult ?: return@LaunchedEffect
        onPasswordResult(result)
        viewModel.consumePasswordResult()
    }

    // Unlike the other one-shot fields, cashierOpen is not consumed here, so the callback runs
    // again only when the state holds a different non-null value.
    LaunchedEffect(state.cashierOpen) {
        val open = state.cashierOpen ?: return@LaunchedEffect
        onCashierOpen(open)
    }

    // Runs when the flag changes; false does nothing, while true notifies the caller and then
    // resets the flag through consumeNavigateBack.
    LaunchedEffect(state.navigateBack) {
        if (!state.navigateBack) return@LaunchedEffect
        onBackCancelled()
        viewModel.consumeNavigateBack()
    }

    // System back does not leave directly; it asks the view model, which signals exit through
    // navigateBack.
    BackHandler {
        viewModel.requestExit()
    }

    Column(modifier = Modifier.fillMaxSize().background(PageBg)) {
        FinanceNavbar(title = state.title, onBack = viewModel::requestExit)

        // weight(1f) gives the web area all the height left under the navbar, and clipToBounds
        // keeps the native view from drawing outside it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clipToBounds(),
        ) {
            val loadUrl = state.loadUrl
            // The pane is composed only once a non-blank URL exists; until then the area shows
            // only the loader or the error text.
            if (!loadUrl.isNullOrBlank()) {
                // With the shim flag set, the script defines window.wx.miniProgram. Its
                // postMessage unwraps a data field, stringifies non-string payloads and sends them
                // to JLBridge, and its navigateBack sends {type:'navigateBack'}. It installs once
                // and then reinstalls every 200 ms until the 26th tick, about 5.2 seconds, so a
                // page script that replaces window.wx within that time gets the shim back.
                FinanceWebViewPane(
                    url = loadUrl,
                    onBridgeMessage = viewModel::onBridgeMessage,
                    onPageFinished = viewModel::onWebPageFinished,
                    onPageError = viewModel::onWebPageError,
                    injectedJavascript = if (state.injectMiniProgramShim) {
                        """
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
                    } else {
                        null
                    },
                )
            }

            // Drawn after the web view inside the Box, so the translucent overlay sits on top of
            // the page while loading.
            if (state.loading) {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.7f)),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = PrimaryBlue)
                }
            }

            val error = state.errorMessage
            // Shown only while loading is false and loadUrl is blank; whenever a URL is present,
            // the error text stays hidden.
            if (!state.loading && !error.isNullOrBlank() && state.loadUrl.isNullOrBlank()) {
                Text(
                    text = error,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp),
                    color = Color(0xFFC62828),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/**
 * Hosts one [QuavaLiaWebView] for a Finance URL.
 *
 * Messages from the `JLBridge` JS bridge are posted to the view's thread before being forwarded,
 * and [injectedJavascript], if any, is evaluated after every finished page load.
 */
@Composable
private fun FinanceWebViewPane(
    url: String,
    onBridgeMessage: (String) -> Unit,
    onPageFinished: () -> Unit,
    onPageError: (String?) -> Unit,
    injectedJavascript: String?,
) {
    // A one-slot array holds the view built in AndroidView's factory so that onDispose can reach
    // it; remember keeps the same array across recompositions.
    val webViewRef = remember { arrayOfNulls<QuavaLiaWebView>(1) }

    // Keyed on Unit, so cleanup runs once, when the pane leaves composition; the slot is then
    // cleared so the view is no longer referenced.
    DisposableEffect(Unit) {
        onDispose {
            webViewRef[0]?.cleanup()
            webViewRef[0] = null
        }
    }

    AndroidView(
        factory = { ctx ->
            val webView = QuavaLiaWebView(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                // Bridge messages are posted to the view's message queue before reaching the view
                // model, so onBridgeMessage runs on the view's thread.
                addJsBridge("JLBridge") { msg ->
                    post { onBridgeMessage(msg) }
                }
                // The factory runs once per view, so this callback keeps the injectedJavascript,
                // url and handlers from the first composition; later values do not reach it.
                callback = object : QuavaLiaWebView.Callback {
                    override fun onPageFinished(url: String?) {
                        // The script is evaluated after every finished load, before the view model
                        // is told the page is done.
                        injectedJavascript?.let {
                            evaluateJavascript(it, null)
                        }
                        onPageFinished.invoke()
                    }

                    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
                        onPageError.invoke(description)
                    }

                    // Progress and titles are ignored; the navbar title comes from state.
                    override fun onProgressChanged(progress: Int) {}

                    override fun onReceivedTitle(title: String?) {}

                    // Media requests are granted only when the scheme, host and port all match the
                    // loaded url. A page on the same host but a different port is denied, and any
                    // exception from grant or deny is discarded.
                    override fun onMediaPermissionRequest(request: PermissionRequest) {
                        val allowed = Uri.parse(url)
                        val origin = request.origin
                        if (origin != null &&
                            origin.scheme.equals(allowed.scheme, ignoreCase = true) &&
                            origin.host.equals(allowed.host, ignoreCase = true) &&
                            origin.port == allowed.port
                        ) {
                            runCatching { request.grant(request.resources) }
                        } else {
                            runCatching { request.deny() }
                        }
                    }

                    // The callback is never invoked, so geolocation requests get no answer.
                    override fun onGeolocationPermissionRequest(
                        origin: String,
                        callback: GeolocationPermissions.Callback,
                    ) = Unit
                }
            }.also { webViewRef[0] = it }
            webView.loadUrl(url)
            webView
        },
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds(),
        update = { webView ->
            if (webView.url != url) {
                // update runs on recomposition; reloading only when the view's current url differs
                // avoids reloading the same page on every state change.
                webView.loadUrl(url)
            }
        },
    )
}
