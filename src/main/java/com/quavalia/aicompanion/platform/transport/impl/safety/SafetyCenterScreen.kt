/*
 * Draws the safety center screen in Compose: an SOS card, a trip-sharing card, an emergency
 * contact list with a manage link, an add button and a footer. The screen keeps no state of its
 * own. It reads everything from SafetyCenterUiState and reports taps through onAction as
 * SafetyCenterAction values, except the back arrow, which calls onNavigateBack. ContactItem turns
 * each TransportContact into an initial avatar, a name, a relation label and a call button. The
 * relation label comes from ContactRelation.fromValue plus the private displayName extension. The
 * preview feeds in two contacts to show the filled list.
 */
package com.quavalia.aicompanion.platform.transport.impl.safety

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.transport.ContactRelation
import com.quavalia.aicompanion.platform.business.model.transport.TransportContact
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.designsystem.theme.AppTheme
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

/**
 * 安全中心页
 *
 * @param uiState 页面状态
 * @param onAction 页面事件
 * @param onNavigateBack 返回回调
 */
@Composable
fun SafetyCenterScreen(
    uiState: SafetyCenterUiState,
    onAction: (SafetyCenterAction) -> Unit,
    onNavigateBack: () -> Unit,
) {
    // The top bar sits outside the LazyColumn, so it stays in place while the cards and contacts
    // below it scroll.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TransportColors.Background),
    ) {
        CommonScreenTopBar(title = "安全中心", onBackClick = onNavigateBack)

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
        ) {
            // The tap goes straight to the handler as CallPolice. Nothing on this screen asks for
            // confirmation, so any dialing or prompt happens wherever the action is handled.
            item { SosCard(onClick = { onAction(SafetyCenterAction.CallPolice) }) }
            // The guard drops taps while uiState.isSharing is true. Repeated taps during share
            // creation therefore send no extra ShareTrip actions. In that state SectionCard only
            // swaps its label to the in-progress text.
            item { SectionCard(sharing = uiState.isSharing) { if (!uiState.isSharing) onAction(SafetyCenterAction.ShareTrip) } }

            // This header row sits above the contacts. Only the "管理" text and icon group is
            // clickable, and it sends GoToManageContacts. The title is plain text.
            item {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("紧急联系人", color = TransportColors.TextDark, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    Row(
                        modifier = Modifier.clickable { onAction(SafetyCenterAction.GoToManageContacts) },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text("管理", color = TransportColors.Primary, fontSize = 14.sp)
                        Image(
                            imageVector = ImageVector.vectorResource(id = R.drawable.ic_transport_manger),
                            contentDescription = "管理联系人",
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .size(16.dp),
                        )
                    }
                }
            }

            // The hint needs an empty list and a finished load. During the first load (contacts
            // empty, isLoading true) nothing appears between the header and the add button, so
            // there is no brief "no contacts" flash. When the hint does show, it and
            // AddContactButton both send GoToAddContact.
            if (uiState.contacts.isEmpty() && !uiState.isLoading) {
                item {
                    EmptyContactsHint(onClick = { onAction(SafetyCenterAction.GoToAddContact) })
                }
            }

            // Each row sends the contact's phone with the call action, so the handler does not
            // need to look the contact up again.
            items(uiState.contacts) { contact ->
                ContactItem(
                    contact = contact,
                    onClick = { onAction(SafetyCenterAction.CallContact(contact.phone)) },
                )
            }

            // The add button always follows the list, whatever the number of contacts, including
            // zero.
            item { AddContactButton(onClick = { onAction(SafetyCenterAction.GoToAddContact) }) }
            item { SafetyFooter() }
        }
    }
}

/**
 * SOS 一键报警卡片
 */
@Composable
private fun SosCard(onClick: () -> Unit) {
    // CircleShape rounds each corner by half the shorter side, so on this full-width box the clip
    // gives a pill rather than a circle. Because clickable comes before the 44dp padding, the
    // whole card, padding included, takes taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(CircleShape)
            .background(TransportColors.SafetyRed)
            .shadow(12.dp, CircleShape)
            .clickable(onClick = onClick)
            .padding(vertical = 44.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_transport_danger),
                contentDescription = "一键报警",
                modifier = Modifier.size(56.dp),
            )
            Text("一键报警", color = TransportColors.OnPrimary, fontSize = 28.sp, fontWeight = FontWeight.Black)
            Text("(110)", color = TransportColors.OnPrimary, fontSize = 20.sp, modifier = Modifier.padding(top = 4.dp))
        }
    }
}

/**
 * 行程分享卡片
 */
@Composable
private fun SectionCard(sharing: Boolean, onClick: () -> Unit) {
    // The sharing flag only changes the button label here. Whether a tap is ignored is decided by
    // the lambda SafetyCenterScreen passes in.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(32.dp))
            .background(TransportColors.CardBackground)
            .shadow(3.dp, RoundedCornerShape(32.dp))
            .padding(24.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_transport_pos_blue),
                contentDescription = "行程分享",
                modifier = Modifier.size(36.dp),
            )
            Column(modifier = Modifier.padding(start = 16.dp)) {
                Text("行程分享", color = TransportColors.TextDark, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                Text("实时同步位置给家人", color = TransportColors.TextBrown, fontSize = 16.sp, modifier = Modifier.padding(top = 8.dp))
            }
        }
        // The 24dp top padding comes before clip and clickable, so that gap is neither shaded nor
        // tappable. Clip comes before clickable, so the ripple stays inside the rounded button.
        // The inner 16dp vertical padding comes after clickable and is still part of the tap area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp)
                .clip(RoundedCornerShape(24.dp))
                .background(TransportColors.PrimaryBright)
                .clickable(onClick = onClick)
                .padding(vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_transport_share),
                contentDescription = "分享行程",
                modifier = Modifier.size(20.dp),
            )
            Text(
                if (sharing) "正在创建分享..." else "立即分享行程",
                color = TransportColors.PrimaryTextDark,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 12.dp),
            )
        }
    }
}

/**
 * 联系人条目
 */
@Composable
internal fun ContactItem(contact: TransportContact, onClick: () -> Unit) {
    // Only the call button on the right is clickable. Tapping the avatar or the name does nothing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(TransportColors.PrimarySoft),
            contentAlignment = Alignment.Center,
        ) {
            // The avatar shows the first character of the name, so "张三" shows "张". An empty name
            // falls back to "联".
            Text(
                contact.name.firstOrNull()?.toString() ?: "联",
                color = TransportColors.Primary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // weight(1f) gives the name column all the width left over from the two 56dp boxes. The
        // call button stays pinned to the right, and long names are cut to one line with an
        // ellipsis.
        Column(modifier = Modifier
            .weight(1f)
            .padding(start = 12.dp)
        ) {
            Text(
                contact.name,
                color = TransportColors.TextDark,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The contact stores its relationship as a raw value, and the preview builds it from
            // ContactRelation.X.value. It is converted back here before it gets a label.
            Text(
                ContactRelation.fromValue(contact.relationship).displayName(),
                color = TransportColors.TextSub,
                fontSize = 12.sp,
            )
        }
        // A 56dp box with 16dp padding on every side leaves 24dp for content. The fillMaxSize icon
        // therefore draws at 24 by 24dp, and the TopStart alignment has no visible effect. The
        // whole 56dp square takes taps because clickable comes before the padding.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(TransportColors.PrimaryBright)
                .clickable(onClick = onClick)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_transport_call),
                contentDescription = "拨打联系人",
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}

/**
 * 页面底部版权
 */
@Composable
internal fun SafetyFooter() {
    // The footer is static branding text with no actions. It scrolls as the last item of the list.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            Image(
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_transport_home_icon_2),
                contentDescription = "安心守护",
                modifier = Modifier.size(18.dp),
            )
            Text(
                "安心守护 安全护航",
                color = TransportColors.TextDark,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(start = 6.dp),
            )
        }
        Text("© 2026 EXAMPLE CORP", color = TransportColors.TextDark, fontSize = 10.sp, modifier = Modifier.padding(top = 4.dp))
    }
}

/**
 * 空联系人提示
 */
@Composable
private fun EmptyContactsHint(onClick: () -> Unit) {
    // The grey box itself is not clickable. Only the "添加联系人" text is.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(TransportColors.LocationCardGray)
            .padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("暂无紧急联系人", color = TransportColors.TextSub, fontSize = 14.sp)
            // The 8dp top padding comes before clickable, so the gap above the link text does not
            // take taps.
            Text(
                "添加联系人",
                color = TransportColors.Primary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .clickable(onClick = onClick),
            )
        }
    }
}

/**
 * 添加紧急联系人按钮
 */
@Composable
private fun AddContactButton(onClick: () -> Unit) {
    // Clickable comes before the 14dp vertical padding, so the whole full-width card takes taps,
    // not just the text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(TransportColors.CardBackground)
            .clickable(onClick = onClick)
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            "添加紧急联系人",
            color = TransportColors.Primary,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

/**
 * 联系人关系的展示名称
 */
private fun ContactRelation.displayName(): String = when (this) {
    // There is no else branch. The when expression compiles only while these four branches cover
    // every ContactRelation case, so a new relation must get a label here.
    ContactRelation.CHILD -> "子女"
    ContactRelation.SPOUSE -> "配偶"
    ContactRelation.FRIEND -> "朋友"
    ContactRelation.OTHER -> "其他"
}

/**
 * The preview passes only contacts and leaves the other state fields at their defaults. With two
 * contacts present, the empty hint is skipped whatever isLoading is.
 */
@Preview(showBackground = true)
@Composable
private fun SafetyCenterScreenPreview() {
    AppTheme {
        // Both callbacks are no-ops, so taps in the preview have no effect.
        SafetyCenterScreen(
            uiState = SafetyCenterUiState(
                contacts = listOf(
                    TransportContact(id = 1, name = "张三", phone = "138****1234", relationship = ContactRelation.CHILD.value),
                    TransportContact(id = 2, name = "李雷", phone = "139****5678", relationship = ContactRelation.SPOUSE.value),
                ),
            ),
            onAction = {},
            onNavigateBack = {},
        )
    }
}
