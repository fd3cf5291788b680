/*
 * Shows a static placeholder screen for a finance feature that is not open yet, and can be opened
 * by its ARouter path. The activity only puts Compose content inside the app theme.
 * UnavailableScreen holds no state or callbacks. It draws a full-screen light gradient with a
 * centred title that says the feature is not open, and below it a smaller grey line asking the
 * user to wait.
 */
package com.quavalia.feature_finance.ui.wallet

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme

/**
 * 功能暂未开放时展示的占位页。
 */
@Route(path = "/finance/unavailable_act")
class FinanceUnavailableAct : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            QuavaLiaAppTheme { UnavailableScreen() }
        }
    }
}

@Composable
private fun UnavailableScreen() {
    // The three colours run from top to bottom. This Box's 24dp horizontal padding adds to the
    // column's own 28dp, so text stays at least 52dp from each screen edge. contentAlignment
    // centres the column both ways.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(Color(0xFFF4F8FF), Color(0xFFEEF4FF), Color(0xFFE7F0FF)),
                ),
            )
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            // Each text sets TextAlign.Center, so lines that wrap stay centred inside the column.
            Text(
                text = "该功能暂未开放",
                color = Color(0xFF1F2937),
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
            // This empty Box only adds a fixed 10dp vertical gap between the title and the
            // subtitle.
            Box(modifier = Modifier.height(10.dp))
            // The 20sp lineHeight gives the 14sp subtitle extra room between lines when it wraps.
            Text(
                text = "我们正在加紧准备中，敬请期待",
                color = Color(0xFF6B7280),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
        }
    }
}
