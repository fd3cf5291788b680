/*
 * Displays a static notice that a feature is not yet available, as a full-screen Compose page
 * inside a plain Fragment. The fragment only hosts a ComposeView whose content is UnableScreen.
 * That screen centers a headline and a muted subtitle over a light vertical gradient. It keeps no
 * state and takes no arguments, and a preview renders the same screen for design tooling.
 */
package com.quavalia.aicompanion.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment

/**
 * UnableFragment - “未开放”占位页
 */
class UnableFragment : Fragment() {

    companion object {
        /**
         * Takes no arguments, so it gives the same result as calling the constructor directly.
         */
        fun newInstance(): UnableFragment = UnableFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                UnableScreen()
            }
        }
    }
}

@Composable
private fun UnableScreen() {
    // Three light blue stops are blended top to bottom across the whole screen, since the Box
    // below fills the maximum size.
    val bgBrush = Brush.verticalGradient(
        colors = listOf(
            Color(0xFFF4F8FF),
            Color(0xFFEEF4FF),
            Color(0xFFE7F0FF)
        )
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(bgBrush)
            .padding(horizontal = 24.dp),
        contentAlignment = Alignment.Center
    ) {
        // Its padding adds to the outer Box's, so the text sits at least 52dp from each side edge:
        // 24 plus 28.
        Column(
            modifier = Modifier.padding(horizontal = 28.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "该功能暂未开放",
                color = Color(0xFF1F2937),
                fontSize = 22.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
            // An empty Box serves as a fixed 10dp vertical gap between the headline and the
            // subtitle.
            Box(modifier = Modifier.height(10.dp))
            Text(
                text = "我们正在加紧准备中，敬请期待",
                color = Color(0xFF6B7280),
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun UnableScreenPreview() {
    UnableScreen()
}
