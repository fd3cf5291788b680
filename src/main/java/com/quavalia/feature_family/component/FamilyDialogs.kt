/*
 * Compose alert dialogs for family management: creating a family, editing or removing a member,
 * inviting by code, and confirming that care was sent. Each dialog keeps its input in remembered
 * local state and passes it to a view model from viewModel(), whose callback reports success as a
 * Boolean. None of the dialogs closes itself: success only calls onCreated or onSaved, and
 * onDismiss covers cancel and outside taps.
 */
package com.quavalia.feature_family.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quavalia.commom.model.UserAppMode
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.feature_family.model.FamilyMemberRes
import com.quavalia.feature_family.viewmodel.FamilyCreateVM
import com.quavalia.feature_family.viewmodel.FamilyInviteVM
import com.quavalia.feature_family.viewmodel.FamilyMemberEdtVM

/** 创建家庭: a name and the creator's identity (elder or child). */
@Composable
fun FamilyCreateDialog(onDismiss: () -> Unit, onCreated: () -> Unit, vm: FamilyCreateVM = viewModel()) {
    var name by remember { mutableStateOf("") }
    // Defaults to child; the enum's name, such as "CHILD", is the string createFamily receives.
    var identity by remember { mutableStateOf(UserAppMode.CHILD) }
    // Confirm rejects a blank name with a toast. Otherwise it sends the trimmed name and calls
    // onCreated only when the view model reports true, so a failure leaves the dialog open with
    // its input.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("创建家庭") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(name, { name = it }, placeholder = { Text("家庭名称") }, singleLine = true)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Only the radio button changes identity; the label beside it has no click
                    // handler.
                    listOf(UserAppMode.ELDER to "长辈", UserAppMode.CHILD to "子女").forEach { (mode, label) ->
                        RadioButton(identity == mode, { identity = mode })
                        Text(label)
                    }
                }
            }
        },
        confirmButton = {
            TextButton(onClick = {
                if (name.isBlank()) ToastUtil.showShort("请输入家庭名称")
                else vm.createFamily(name.trim(), identity.name) { if (it) onCreated() }
            }) { Text("创建") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/** 编辑成员: change the member's appellation, or remove the member from the family. */
@Composable
fun FamilyMemberEdtDialog(
    member: FamilyMemberRes,
    onDismiss: () -> Unit,
    onSaved: () -> Unit,
    vm: FamilyMemberEdtVM = viewModel(),
) {
    // Seeded once from the member's appellation; remember has no key, so a different member passed
    // in later keeps this text.
    var nickname by remember { mutableStateOf(member.appellation) }
    // Saving and removing both report success through onSaved, so the caller reacts the same way
    // to either.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("编辑成员") },
        text = { OutlinedTextField(nickname, { nickname = it }, placeholder = { Text("称呼") }, singleLine = true) },
        confirmButton = {
            TextButton(onClick = {
                vm.updateMember(member.familyId, member.id, nickname.trim()) { if (it) onSaved() }
            }) { Text("保存") }
        },
        dismissButton = {
            TextButton(onClick = { vm.deleteMember(member.familyId, member.id) { if (it) onSaved() } }) { Text("移除成员") }
        },
    )
}

/** 邀请成员: asks the server for an invite code, then shares it through WeChat. */
@Composable
fun FamilyInviteDialog(
    id: Int,
    onDismiss: () -> Unit,
    onWeChatInvite: (String) -> Unit,
    vm: FamilyInviteVM = viewModel(),
) {
    // Null until the server answers: the text then shows a waiting message and the WeChat button
    // is disabled, so onWeChatInvite only receives a real code.
    val inviteCode by vm.inviteCode.collectAsState()
    // Keyed on id, so the request runs when the dialog first composes and again only if id
    // changes, not on every recomposition.
    LaunchedEffect(id) { vm.createInvite(id) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("邀请成员") },
        text = { Text(inviteCode?.let { "邀请码：$it" } ?: "正在生成邀请码…") },
        confirmButton = {
            TextButton(onClick = { inviteCode?.let(onWeChatInvite) }, enabled = inviteCode != null) { Text("微信邀请") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("取消") } },
    )
}

/** Shown once today's care has been sent. */
@Composable
fun CareSuccessDialog(onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text("爱意已送达！") },
        confirmButton = { TextButton(onClick = onDismiss) { Text("好的") } },
    )
}
