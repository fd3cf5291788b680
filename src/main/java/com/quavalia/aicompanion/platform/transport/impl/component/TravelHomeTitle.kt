/*
 * Renders the travel home header: a heavy 27 sp title above a smaller 12 sp service line, with
 * both lines inset 24 dp on each side and 48 dp from the top.
 */
package com.quavalia.aicompanion.platform.transport.impl.component

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

@Composable
fun TravelHomeTitle(modifier: Modifier = Modifier) {
    // Both paddings come after the caller's modifier, so they add to any spacing the caller sets.
    Column(
        modifier = modifier
            .padding(horizontal = 24.dp)
            .padding(top = 48.dp)
    ) {
        // A 32 sp line height over a 27 sp font leaves a little room around the title.
        Text(
            text = "悦途轻松出行",
            color = TransportColors.TextTitleBrown,
            fontSize = 27.sp,
            fontWeight = FontWeight.Black,
            lineHeight = 32.sp
        )
        // The 4 dp top padding spaces this line below the title.
        Text(
            text = "本服务由曹操出行提供",
            modifier = Modifier.padding(top = 4.dp),
            color = TransportColors.TitleServiceBrown,
            fontSize = 12.sp
        )
    }
}
