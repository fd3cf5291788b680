/*
 * Draws a title bar 56dp high and full width, with 20dp of padding at each side. The title of
 * SessionSceneType.CHM_CHAT sits in the centre, and a 28dp menu icon at the end edge calls
 * onMoreClick when tapped. The bar keeps no state of its own, so what a tap opens depends only on
 * the callback the caller passes in.
 */
package com.quavalia.feature_session.view.sessionChat

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_session.R
import com.quavalia.feature_session.data.SessionSceneType

/**
 * 健康咨询页标题栏：居中标题，右侧“更多”打开功能菜单。
 */
@Composable
fun CHMTitleBar(onMoreClick: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 20.dp)
    ) {
        // The title is centred in the whole padded Box, not in the space left of the icon, so it
        // stays in the middle of the bar whatever the icon's size.
        Text(
            text = SessionSceneType.CHM_CHAT.pageTitle,
            color = Color.Black,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.align(Alignment.Center)
        )
        Image(
            painter = painterResource(id = R.drawable.session_icon_chm_menu),
            contentDescription = "更多",
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(28.dp)
                .clickable(onClick = onMoreClick)
        )
    }
}
