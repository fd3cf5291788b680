/*
 * Draws a settings page: a titled top bar wired to a back callback, then one rounded white card
 * holding a single menu entry. AccountSettingScreen reads the current theme colors from
 * LocalQuavaLiaColors and passes them, with both callbacks, to the private content function. The
 * screen keeps no state, and both taps go straight to the caller's lambdas, so navigation and any
 * deletion flow happen outside this file.
 */
package com.quavalia.feature_login.ui.screen.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quavalia.commom.ui.theme.QuavaLiaColors
import com.quavalia.commom.ui.theme.LocalQuavaLiaColors
import com.quavalia.feature_login.ui.components.common.CenterTitleBackTopBar
import com.quavalia.feature_login.ui.components.common.SettingMenuItem

@Composable
fun AccountSettingScreen(
    onBackClick: () -> Unit,
    onDeleteAccountClick: () -> Unit
) {
    // The colors are read here, at the call site, so the content function takes its palette only
    // as a parameter and does no CompositionLocal lookup itself.
    Surface {
        AccountSettingContent(
            colors = LocalQuavaLiaColors.current,
            onBackClick = onBackClick,
            onDeleteAccountClick = onDeleteAccountClick
        )
    }
}

@Composable
private fun AccountSettingContent(
    colors: QuavaLiaColors,
    onBackClick: () -> Unit,
    onDeleteAccountClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.basic_color_bg_f7f7f7_000000),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        CenterTitleBackTopBar(
            colors = colors,
            title = "账户管理",
            onBackClick = onBackClick
        )

        Spacer(modifier = Modifier.height(25.dp))

        // This inner column is the card, so further SettingMenuItem entries added here stack top
        // to bottom on the same white background.
        Column(
            modifier = Modifier
                .whiteCard(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SettingMenuItem(
                colors = colors,
                title = "账户注销",
                onClick = onDeleteAccountClick
            )
        }
    }
}


/**
 * Order matters: padding comes first so the clip and fill sit inside the 16dp side margins, and
 * clip precedes background so the white is drawn with 16dp rounded corners.
 */
private fun Modifier.whiteCard(): Modifier {
    return padding(horizontal = 16.dp)
        .fillMaxWidth()
        .clip(RoundedCornerShape(16.dp))
        .background(Color.White)
}

/**
 * The callbacks are no-ops, so taps in the preview do nothing.
 */
@Preview(showSystemUi = true)
@Composable
private fun AccountSettingScreenPreview() {
    AccountSettingScreen(
        onBackClick = {},
        onDeleteAccountClick = {}
    )
}
