package com.quavalia.feature_family.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * Navigation destination with no arguments; the screen only shows a top bar over the full window.
 */
@Composable
@Destination
fun ChooseAppModeAct(navigator: DestinationsNavigator) {
    Column(Modifier.fillMaxSize()) {
        ComposeTopBar({}, "选择APP模式")
    }
}
