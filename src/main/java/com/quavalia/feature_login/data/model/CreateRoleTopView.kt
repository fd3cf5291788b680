/*
 * Draws the fixed header of a two-step role creation screen from three inputs: the current step,
 * an edit flag and a close callback. It holds no state of its own; the caller recomposes it with a
 * new CreateRoleStateEnum to move the highlight between steps, and isEdit only swaps the title
 * text. The layout runs top to bottom as a title bar, the step tabs, a divider and then bottom
 * spacing.
 */
package com.quavalia.feature_login.data.model

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.ui.theme.basic_color_494949
import com.quavalia.commom.ui.theme.basic_color_939393
import com.quavalia.commom.ui.theme.basic_color_FFFFFF
import com.quavalia.feature_login.R

/**
 * Header of the role creation flow: title with a close button and the two step tabs,
 * the active step highlighted.
 */
@Composable
fun CreateRoleTopView(
    state: CreateRoleStateEnum,
    isEdit: Boolean,
    onClose: () -> Unit
) {
    Column {
        // Box stacks its children, so the title spans the whole padded width and the close target
        // is layered over it instead of pushing it aside. Because the start padding is 30dp and
        // the end padding 12dp, the title's center sits (30 − 12) / 2 = 9dp right of the screen
        // center.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
                .padding(start = 30.dp, top = 60.dp, end = 12.dp, bottom = 0.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                text = if (isEdit) "修改形象" else "创建新形象",
                color = basic_color_FFFFFF,
                fontSize = 21.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.W300
            )
            // This 16dp tap target is pinned to the start edge of the title bar, and tapping it
            // only calls onClose.
            IconButton(
                onClick = onClose,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.CenterStart),
            ){
                Icon(
                    painter = painterResource(id = com.quavalia.common.R.drawable.basic_ic_back),
                    contentDescription = "关闭按钮",
                    tint = basic_color_FFFFFF
                )
            }
        }
        Spacer(modifier = Modifier.height(25.dp))
        // wrapContentWidth plus the parent column's horizontal centering keeps the two tabs,
        // spaced 38dp apart, centered as a group.
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally).wrapContentWidth(),
            horizontalArrangement = Arrangement.spacedBy(38.dp),
            verticalAlignment = Alignment.Top
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Only the tab whose enum value equals state is white. Any other value, including
                // one that matches neither tab, leaves both tabs grey.
                Text(
                    text = "1 角色资料",
                    color = if (state == CreateRoleStateEnum.CREATE_ROLE) {
                        basic_color_FFFFFF
                    } else {
                        basic_color_939393
                    },
                    fontSize = 19.sp
                )
                Spacer(modifier = Modifier.height(10.dp))
                // The underline is always laid out. The active tab draws it in the drawable's own
                // colors, since Unspecified applies no tint, while the other tab tints it
                // transparent, so switching steps never shifts the layout.
                Icon(
                    painter = painterResource(id = R.drawable.create_role_top_line),
                    contentDescription = "line",
                    modifier = Modifier.size(51.dp, 4.dp),
                    tint = if (state == CreateRoleStateEnum.CREATE_ROLE) Color.Unspecified else Color.Transparent
                )
            }
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "2 角色声音",
                    color = if (state == CreateRoleStateEnum.CREATE_ROLE_VOICE) {
                        basic_color_FFFFFF
                    } else {
                        basic_color_939393
                    },
                    fontSize = 19.sp
                )
                Spacer(modifier = Modifier.height(10.dp))
                Icon(
                    painter = painterResource(id = R.drawable.create_role_top_line),
                    contentDescription = "line",
                    modifier = Modifier.size(51.dp, 4.dp),
                    tint = if (state == CreateRoleStateEnum.CREATE_ROLE_VOICE) Color.Unspecified else Color.Transparent
                )

            }
        }
        // A 0.25dp-tall filled Spacer serves as a hairline divider across the full width.
        Spacer(
            modifier = Modifier
                .height(0.25.dp)
                .fillMaxWidth()
                .background(basic_color_494949)
        )
        Spacer(modifier = Modifier.height(35.dp))
    }
}
