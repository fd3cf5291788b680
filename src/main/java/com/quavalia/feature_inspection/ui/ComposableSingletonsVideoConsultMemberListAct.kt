/*
 * Holds fixed Compose UI fragments as function-typed fields of a singleton: a top-bar title and
 * back-arrow icon, the content of an add card, a finish-button label, and a preview. Each fragment
 * is built once, and every caller that reads the field receives the same lambda instance. The
 * preview is the only fragment that calls another function, VideoConsultMemberListScreen, passing
 * it a sample state and six empty callbacks.
 */
package com.quavalia.feature_inspection.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quavalia.feature_inspection.model.VideoConsultMemInfo
import com.quavalia.feature_inspection.viewmodel.VideoConsultMemberListUiState

/**
 * As a Kotlin object, its fields are initialized together on first access. The receiver types
 * differ by field: ColumnScope and RowScope lambdas can only be invoked inside a Column or Row
 * content block, while the plain ones run anywhere.
 */
object ComposableSingletonsVideoConsultMemberListAct {
    // Top bar title
    internal val lambda1260355744: @Composable () -> Unit = {
        Text(
            text = "\u5065\u5eb7\u6863\u6848",
            color = Color(0xFF222222),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }

    // Top bar navigation icon
    internal val lambda758204353: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "\u8fd4\u56de",
            tint = Color(0xFF2F7CFF)
        )
    }

    // Content of the "add new record" card
    internal val lambda115067211: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 15.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon's contentDescription is the same string as the Text beside it, so changing
            // the label means editing both literals.
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = "\u6dfb\u52a0\u65b0\u6863\u6848",
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF2F7CFF)
            )
            // Arrangement.Center centers the icon, this 6.dp gap and the text as one group across
            // the full-width row.
            Spacer(modifier = Modifier.width(6.dp))
            // The text color matches the icon tint; both use the opaque ARGB value 0xFF2F7CFF,
            // also used by the back arrow.
            Text(
                text = "\u6dfb\u52a0\u65b0\u6863\u6848",
                color = Color(0xFF2F7CFF),
                fontSize = 15.sp
            )
        }
    }

    // Label of the finish button
    internal val lambda880084229: @Composable RowScope.() -> Unit = {
        Text(
            text = "\u5b8c\u6210",
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )
    }

    // Preview with sample members and no-op callbacks
    internal val lambda1903713137: @Composable () -> Unit = {
        VideoConsultMemberListScreen(
            VideoConsultMemberListUiState(
                memberList = listOf(
                    VideoConsultMemInfo("1", "\u5f20\u4e09\u4e30", "\u7537", 65),
                    VideoConsultMemInfo("2", "\u674e\u6885\u82b1", "\u5973", 58)
                ),
                selectedMemberId = "2"
            ),
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}
