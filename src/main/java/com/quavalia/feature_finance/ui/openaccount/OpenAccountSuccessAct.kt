/*
 * Shows the account-opening success page, which is reached through its ARouter path and reads the
 * "phone" and "submitTime" intent extras. Both extras are reformatted by the companion helpers
 * before they go into the Compose screen. On creation the activity also collects the repository's
 * user-info refresh flow in its lifecycle scope. Pausing the activity stops voice playback through
 * the view model. maskPhone and formatSubmitTime are pure string functions and never throw,
 * falling back to "—" or to the input text.
 */
package com.quavalia.feature_finance.ui.openaccount

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_finance.repository.FinanceUserRepository
import com.quavalia.feature_finance.ui.common.navigateFinanceHome
import kotlinx.coroutines.launch
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@Route(path = "/finance/open_account_success_act")
class OpenAccountSuccessAct : BaseComposeAct() {
    private val viewModel: OpenAccountSuccessViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.White.toArgb()
        // A white status bar needs dark icons, and setting light appearance to true gives them.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        // A missing extra becomes an empty string, which the helpers then show as "—".
        val rawPhone = intent.getStringExtra("phone").orEmpty()
        val rawSubmitTime = intent.getStringExtra("submitTime").orEmpty()

        // Refresh the cached user info; the results are not used here.
        lifecycleScope.launch {
            FinanceUserRepository.getInstance().fetchAndCacheUserInfo().collect { }
        }

        setContent {
            QuavaLiaAppTheme {
                OpenAccountSuccessScreen(
                    viewModel = viewModel,
                    maskedPhone = maskPhone(rawPhone),
                    submitTime = formatSubmitTime(rawSubmitTime),
                    onBack = { finish() },
                    onHome = { navigateFinanceHome() },
                )
            }
        }
    }

    override fun onPause() {
        // Playback is stopped before the base class handles the pause.
        viewModel.onStopVoice()
        super.onPause()
    }

    companion object {
        fun maskPhone(value: String): String {
            // Only whitespace is removed, so "138 1234 5678" gives 11 characters, while '+' or '-'
            // would stay and count.
            val digits = value.filterNot { it.isWhitespace() }
            return when {
                // For example, "13812345678" becomes "138****5678"; a 7-character value like
                // "1234567" becomes "123****4567", hiding nothing.
                digits.length >= 7 -> "${digits.take(3)}****${digits.takeLast(4)}"
                // Values of one to six characters are returned unmasked.
                digits.isEmpty() -> "—"
                else -> digits
            }
        }

        fun formatSubmitTime(value: String): String {
            if (value.isBlank()) return "—"
            // URL decoding turns "%3A" into ":" and "+" into a space. A malformed escape makes
            // decode throw, and the raw value is then kept.
            val decoded = runCatching {
                URLDecoder.decode(value, Charsets.UTF_8.name())
            }.getOrDefault(value)
            // A parsed time is shown in the device zone to the minute, and text that won't parse
            // is returned as decoded.
            val instant = parseInstant(decoded)
            return instant?.let {
                LocalDateTime.ofInstant(it, ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
            } ?: decoded
        }

        // Tries ISO-8601, then an epoch number (above 10^12 taken as milliseconds, else seconds),
        // then a few local date-time patterns.
        private fun parseInstant(value: String): Instant? =
            runCatching { Instant.parse(value) }
                .recoverCatching {
                    // Non-numeric text throws here, so the chain moves on to the date patterns.
                    val n = value.toLong()
                    // 1700000000000 is read as milliseconds and 1700000000 as seconds, while
                    // exactly 10^12 counts as seconds.
                    if (n > 1_000_000_000_000L) Instant.ofEpochMilli(n) else Instant.ofEpochSecond(n)
                }
                .recoverCatching { LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZoneId.systemDefault()).toInstant() }
                .recoverCatching { LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).atZone(ZoneId.systemDefault()).toInstant() }
                .recoverCatching { LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")).atZone(ZoneId.systemDefault()).toInstant() }
                .recoverCatching { LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")).atZone(ZoneId.systemDefault()).toInstant() }
                .getOrNull()
    }
}
