package com.quavalia.feature_family.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quavalia.common.R
import com.quavalia.feature_family.ui.destinations.FamilyEdtActDestination
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * Start destination of this navigation graph, so it is shown first.
 */
@Composable
@Destination(start = true)
fun FamilyHomeAct(navigator: DestinationsNavigator, vm : FamilyHomeVM = viewModel()) {
    val state = vm.state.collectAsState()
    // Keyed on Unit, so the list is fetched once per entry into composition. Results arrive
    // through vm.state.
    LaunchedEffect(Unit) {
        vm.getAllFamilyInfo()
    }
    Column(Modifier.fillMaxSize()) {
        ComposeTopBar(onBack = {navigator.popBackStack()}, title = "选择家庭",
            rightIcon = {
                IconButton(onClick = {
                    navigator.navigate(FamilyEdtActDestination(-1))
                },Modifier.size(22.dp)) {
                    // The button is limited to 22dp and the padding takes 4dp per side, leaving
                    // the glyph 14dp.
                    Icon(Icons.Default.Add, "Add", modifier = Modifier.padding(4.dp), tint = Color(0xFFFF9800))
                }
            })
        LazyColumn(Modifier.fillMaxSize()){
            // One row per entry, with no keys, so rows are matched by position. An empty list
            // shows no rows.
            state.value.forEach { _ ->
                item {
                    FamilyItem(onClose = { }, onEnter = { })
                }
            }
        }
    }
}

// One row of the family list: a close button and an enter button
@Composable
private fun FamilyItem(onClose: () -> Unit, onEnter: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onClose) {
            // The close icon is fixed at 22x22dp, whatever the drawable's own size.
            Icon(
                painterResource(id = R.drawable.basic_ic_close),
                "关闭按钮",
                modifier = Modifier.size(DpSize(22.dp, 22.dp))
            )
        }
        IconButton(onClick = onEnter) {
            Icon(Icons.Default.ArrowForward, null, modifier = Modifier.padding(6.dp), tint = Color.White)
        }
    }
}
