package com.quavalia.feature_family.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * Destination with no arguments; the back arrow pops this screen off the stack.
 */
@Composable
@Destination
fun FamilyMsgGenAct(navigator: DestinationsNavigator) {
    Column(Modifier.fillMaxSize()) {
        // A hand-built header: the back arrow and the title share one row, centred vertically.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = {navigator.popBackStack()}) {
                // The tint is fixed to black, whatever the theme.
                Icon(Icons.Default.ArrowBack, "Back", tint = Color.Black)
            }
            Text("产生消息")
        }
    }
}
