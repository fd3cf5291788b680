/*
 * Renders the first step of creating or editing a role: a 9:16 photo slot, two single-line name
 * fields, a row that opens the voice step, and a bottom button that uploads. Every shown value
 * comes from RoleCreateViewModel flows. The text fields write back through updateRoleName and
 * updateUserNickName, so selectedRole is the one source the form reads. Camera, gallery and voice
 * navigation are handed to the caller through callbacks. Only the photo sheet's visibility is
 * local state.
 */
package com.quavalia.feature_login.ui.screen.assistant.flow

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.quavalia.commom.model.Role
import com.quavalia.feature_login.data.model.CreateRoleTopView
import com.quavalia.feature_login.ui.dialog.role.PhotoSelectionBottomSheet
import com.quavalia.feature_login.ui.viewmodel.RoleCreateViewModel

/**
 * 创建/编辑形象第一步：照片、两种称呼、声音入口，完成后上传。
 */
@Composable
fun CreateAssistantScreen(
    isEdit: Boolean,
    onBackClick: () -> Unit,
    onSuccess: (Role) -> Unit,
    onTakePhoto: () -> Unit,
    onNavigateToVoice: () -> Unit,
    onPickFromGallery: () -> Unit,
    viewModel: RoleCreateViewModel
) {
    // pageState is used only to drive the top bar.
    val pageState by viewModel.pageState.collectAsState()
    // role may be null. Every read below goes through ?. or orEmpty, so the form renders with
    // empty fields before a role exists.
    val role by viewModel.selectedRole.collectAsState()
    // While isLoading is true, the bottom button is disabled.
    val isLoading by viewModel.isLoading.collectAsState()
    // The state is held with remember, not rememberSaveable. An open sheet is therefore not
    // restored after the activity is recreated.
    var showPhotoSheet by remember { mutableStateOf(false) }

    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        CreateRoleTopView(state = pageState, isEdit = isEdit, onClose = onBackClick)
        Column(
            modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = 20.dp)
        ) {
            // The slot is 150dp wide, and its height comes from the 9:16 ratio, about 266.7dp. A
            // tap anywhere on it opens the photo sheet.
            Box(
                modifier = Modifier
                    .padding(top = 16.dp)
                    .width(150.dp)
                    .aspectRatio(9f / 16f)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFFF2F3F5))
                    .clickable { showPhotoSheet = true }
                    .align(Alignment.CenterHorizontally),
                contentAlignment = Alignment.Center
            ) {
                // A locally picked image wins whenever localImageUri is non-null. Otherwise
                // staticImageUrl is used, but only if it is non-empty. For example, a role with a
                // server URL that was just re-photographed shows the new local uri. An empty URL
                // counts as no image, so the placeholder text is shown instead.
                val image: Any? = role?.localImageUri ?: role?.staticImageUrl?.takeIf { it.isNotEmpty() }
                if (image != null) {
                    AsyncImage(model = image, contentDescription = null, contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize())
                } else {
                    Text("上传角色照片", color = Color(0xFF878787), fontSize = 14.sp)
                }
            }
            Spacer(Modifier.height(20.dp))
            // This is a controlled field: typed text appears only once updateRoleName stores it in
            // selectedRole and the flow emits again. The field beneath works the same way with
            // updateUserNickName.
            OutlinedTextField(
                value = role?.name.orEmpty(),
                onValueChange = { viewModel.updateRoleName(it) },
                label = { Text("我对角色的称呼") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))
            OutlinedTextField(
                value = role?.userNickName.orEmpty(),
                onValueChange = { viewModel.updateUserNickName(it) },
                label = { Text("角色对我的称呼") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(Modifier.height(12.dp))
            Row(
                modifier = Modifier.fillMaxWidth().height(52.dp).clickable(onClick = onNavigateToVoice),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("角色声音", fontSize = 15.sp, modifier = Modifier.weight(1f))
                // The label depends only on whether the view model currently holds a voiceBean.
                Text(if (viewModel.voiceBean != null) "已复刻" else "去录制", color = Color(0xFF4377EC), fontSize = 15.sp)
            }
        }
        // The flag passed to upLoadRole is true only when voiceBean is non-null. An edit without a
        // recording therefore submits false. onSuccess is passed to upLoadRole unchanged.
        Button(
            onClick = { viewModel.upLoadRole(viewModel.voiceBean != null, onSuccess) },
            enabled = !isLoading,
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4377EC)),
            modifier = Modifier.fillMaxWidth().padding(20.dp).height(48.dp)
        ) {
            Text(if (isEdit) "保存" else "完成创建", fontSize = 16.sp)
        }
    }
    // Each choice sets showPhotoSheet to false before calling the caller's callback. The sheet is
    // then already gone when the camera or gallery result comes back.
    if (showPhotoSheet) {
        PhotoSelectionBottomSheet(
            onTakePhoto = { showPhotoSheet = false; onTakePhoto() },
            onPickFromGallery = { showPhotoSheet = false; onPickFromGallery() },
            onDismiss = { showPhotoSheet = false }
        )
    }
}
