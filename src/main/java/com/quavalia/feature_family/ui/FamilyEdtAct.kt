package com.quavalia.feature_family.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults.buttonColors
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * An id of -1 opens the screen in create mode; any other id opens that family in edit mode.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Destination
@Composable
fun FamilyEdtAct(
    navigator: DestinationsNavigator,
    id: Int,
    vm: FamilyEdtVM = viewModel(),
) {
    // rememberSaveable keeps typed text across configuration changes and process recreation. It
    // starts empty in both modes.
    val nickname = rememberSaveable{ mutableStateOf("") }

    // Keyed on Unit, so this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        if(id == -1) {
            vm.state.value = FamilyEdtSte.New
        }else{
            // The mode is set before loading, so the delete button shows while data is still
            // loading.
            vm.state.value = FamilyEdtSte.Edt
            vm.loadInitData(id)
            // todo 编辑对应权限禁用
        }
    }
    // Effects run after composition, so the first frame shows whatever state the view model
    // already held.
    val state = vm.state.collectAsState()

    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            modifier = Modifier,
            title = { Text("编辑家庭信息") },
            navigationIcon = {
                IconButton(onClick = { navigator.popBackStack() }) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "返回")
                }
            }
        )
        Divider(thickness = 4.dp, color = Color.LightGray)

        Column(modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            OutlinedTextField(nickname.value,
                { nickname.value = it},
                modifier = Modifier.fillMaxWidth(),
                singleLine = true
            )
            Button(
                onClick = {

                },
                modifier = Modifier
                    .fillMaxWidth().padding(horizontal = 12.dp)
                    .height(46.dp),
                shape = RoundedCornerShape(3.dp)
            ) {
                Text("确定", fontSize = 24.sp, fontWeight = FontWeight.Medium)
            }
            // Only edit mode shows a delete button; a family being created has nothing to delete
            // yet.
            if(state.value == FamilyEdtSte.Edt) {
                Button(
                    onClick = {  },
                    modifier = Modifier
                        .fillMaxWidth().padding(horizontal = 12.dp)
                        .height(46.dp),
                    shape = RoundedCornerShape(3.dp), colors = buttonColors(MaterialTheme.colorScheme.error)
                ) {
                    Text("删除该家庭", fontSize = 24.sp, fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}
