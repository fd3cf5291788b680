/*
 * Renders the emergency-contact management screen as a stateless composable. It is driven entirely
 * by ManageContactsUiState and reports every user intent through onAction or onNavigateBack. The
 * list shows one card per contact, an empty hint when there are none, and a footer holding either
 * the add button or the limit notice, followed by a remaining-count banner. Deleting takes two
 * steps: a card's trash button sends RequestDelete with that contact's id, and the confirmation
 * overlay appears only once a later state carries a non-null deletingId, after which it sends
 * ConfirmDelete or CancelDelete. While isLoading is true, only the top bar and a loading label are
 * drawn.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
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
 * 管理联系人屏幕
 *
 * 展示联系人列表，支持添加、删除联系人。
 */
@Composable
fun ManageContactsScreen(
    uiState: ManageContactsUiState,
    onAction: (ManageContactsAction) -> Unit,
    onNavigateBack: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = TransportColors.Background)
    ) {
        CommonScreenTopBar(
            title = "管理联系人",
            onBackClick = onNavigateBack
        )

        // Column is an inline composable, so the return below exits ManageContactsScreen itself,
        // not just the Column's content lambda. That is why the delete-dialog block after the
        // Column is skipped as well.
        if (uiState.isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(text = "加载中...", color = TransportColors.TextSub, fontSize = 14.sp)
            }
            // 加载中时不显示列表和删除弹窗
            return
        }

        // Everything below the top bar scrolls as one LazyColumn, footer included. With many
        // contacts, the add button and banner scroll into view at the end rather than staying
        // pinned.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
        ) {
            // Each card's callback captures its own contact.id, so the delete request names that
            // contact whatever its position in the list.
            items(uiState.contacts) { contact ->
                ManageContactItem(
                    contact = contact,
                    onClick = { onAction(ManageContactsAction.RequestDelete(contact.id)) }
                )
            }

            // 空状态
            if (uiState.contacts.isEmpty()) {
                // This is emitted after the contact items and before the footer item, so the hint
                // sits above the add area; with one or more contacts it is not emitted at all.
                item { ManageContactsEmptyHint() }
            }

            // ===== 添加按钮区 =====
            item {
                // The whole footer is a single lazy item, so the spacer, the button or limit
                // notice, the banner and the bottom spacer are composed and scrolled together.
                Spacer(modifier = Modifier.height(16.dp))

                // canAdd is read from the state rather than computed here from contacts.size, so
                // this screen only chooses which of the two widgets to show.
                if (uiState.canAdd) {
                    AddButton(
                        onClick = { onAction(ManageContactsAction.GoToAddContact) }
                    )
                } else {
                    Text(
                        text = "已达上限（5 位）",
                        color = TransportColors.TextSub,
                        fontSize = 13.sp,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 14.dp)
                    )
                }

                // ===== 底部提示区 =====
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(shape = RoundedCornerShape(20.dp))
                        .background(color = TransportColors.LocationCardGray)
                        .padding(vertical = 24.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_transport_contacts),
                        contentDescription = null,
                        modifier = Modifier.size(38.dp),
                        tint = TransportColors.Primary
                    )
                    // The remaining count uses MAX_CONTACTS, the limit canAdd checks and the "已达上限"
                    // text spells out. For example, 3 contacts show "还可以添加 2 位". This
                    // row is drawn whether or not canAdd is true, so at 5 contacts it reads 0.
                    Text(
                        text = "还可以添加 ${ManageContactsUiState.MAX_CONTACTS - uiState.contacts.size} 位紧急联系人",
                        color = TransportColors.TextBrown,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(start = 10.dp)
                    )
                }

                Spacer(modifier = Modifier.height(24.dp))
            }
        }
    }

    // ===== 删除确认弹窗 =====
    if (uiState.deletingId != null) {
        // ConfirmDelete sends the id held in deletingId, not anything taken from the list, so the
        // confirmed id is whatever the state holder stored after RequestDelete.
        DeleteConfirmDialog(
            onConfirm = { onAction(ManageContactsAction.ConfirmDelete(uiState.deletingId)) },
            onCancel = { onAction(ManageContactsAction.CancelDelete) }
        )
    }
}

/**
 * 联系人卡片
 */
@Composable
fun ManageContactItem(
    contact: TransportContact,
    onClick: () -> Unit
) {
    // Avatar, text column and trash button sit in one row. The text column's weight(1f) takes only
    // the leftover width, so a long name is cut to one line with an ellipsis instead of pushing
    // the trash button out of the card.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(24.dp))
            .background(color = TransportColors.CardBackground)
            .padding(horizontal = 18.dp, vertical = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // 头像
        Box(
            modifier = Modifier
                .size(50.dp)
                .clip(shape = CircleShape)
                .background(color = TransportColors.PrimarySoft),
            contentAlignment = Alignment.Center
        ) {
            // Takes the first Char of the name, so "张三" shows "张"; an empty name falls back to
            // "联".
            val initial: String = contact.name.firstOrNull()?.toString() ?: "联"
            Text(
                text = initial,
                color = TransportColors.Primary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // 姓名 + 手机 + 关系
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp)
        ) {
            Text(
                text = contact.name,
                color = TransportColors.TextDark,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = contact.phone,
                    color = TransportColors.TextSub,
                    fontSize = 13.sp
                )
                Spacer(modifier = Modifier.width(8.dp))
                // The relationship is converted with ContactRelation.fromValue and then labelled
                // by displayName; what happens to a value fromValue does not recognise is decided
                // inside fromValue.
                Text(
                    text = displayName(ContactRelation.fromValue(contact.relationship)),
                    color = TransportColors.TextSub,
                    fontSize = 12.sp
                )
            }
        }

        // 垃圾桶按钮（尺寸 22×22 dp）
        Box(
            modifier = Modifier
                .clip(shape = CircleShape)
                .background(color = TransportColors.CancelSoft)
                .clickable { onClick() }
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Only this button calls onClick; the rest of the card does not respond to taps.
            // Because clickable comes before padding(12.dp), the padding is part of the tap area:
            // a 22 dp icon plus 12 dp on each side gives a 46 dp circle.
            Icon(
                painter = painterResource(R.drawable.ic_transport_delete),
                contentDescription = "删除联系人",
                modifier = Modifier.size(22.dp),
                tint = TransportColors.PayDarkRed
            )
        }
    }
}

/**
 * "添加新联系人" 按钮
 */
/** 无联系人时的提示。 */
@Composable
private fun ManageContactsEmptyHint() {
    // A full-width centred label with 32 dp of vertical padding, shown as a lazy item only when
    // the contact list is empty.
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text = "暂无紧急联系人", color = TransportColors.TextSub, fontSize = 14.sp)
    }
}

/**
 * Clip comes before clickable, so the press ripple is cut to the 12 dp rounded corners. Padding
 * comes after clickable, so the whole 14 dp vertical band around the label responds to taps.
 */
@Composable
private fun AddButton(
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(12.dp))
            .background(color = TransportColors.PrimarySoft)
            .clickable { onClick() }
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "添加新联系人",
            color = TransportColors.Primary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * 删除确认弹窗
 */
@Composable
private fun DeleteConfirmDialog(
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // This is an in-layout overlay, not a platform dialog window. It is a full-size scrim of
    // TextDark at 40% alpha, and a tap anywhere on it outside the card cancels the delete. Where
    // it lands relative to the list is decided by the container the caller places
    // ManageContactsScreen in.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = TransportColors.TextDark.copy(alpha = 0.4f))
            .clickable { onCancel() },
        contentAlignment = Alignment.Center
    ) {
        // The empty detectTapGestures consumes taps inside the card, so they do not fall through
        // to the scrim's clickable and dismiss the dialog. It is applied after clip and background
        // but before the 24 dp padding, so it covers the whole rounded card, padding included.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 40.dp)
                .clip(shape = RoundedCornerShape(14.dp))
                .background(color = TransportColors.CardBackground)
                .pointerInput(Unit) { detectTapGestures { } }
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "确认删除该联系人？",
                color = TransportColors.TextDark,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )

            Spacer(modifier = Modifier.height(20.dp))

            // Both buttons use weight(1f), so they split the width left after the 12 dp gap
            // equally. Cancel is on the left; the destructive confirm is on the right in the Error
            // colour.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(shape = RoundedCornerShape(10.dp))
                        .background(color = TransportColors.RouteGray)
                        .clickable { onCancel() }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "取消",
                        color = TransportColors.TextGray,
                        fontSize = 15.sp
                    )
                }

                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(shape = RoundedCornerShape(10.dp))
                        .background(color = TransportColors.Error)
                        .clickable { onConfirm() }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "删除",
                        color = TransportColors.OnPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}

// ===== 辅助函数 =====

private fun displayName(relation: ContactRelation): String = when (relation) {
    // The when is used as an expression with no else branch, so it must name every ContactRelation
    // value. If ContactRelation gains a value, this function stops compiling until that value gets
    // a label here.
    ContactRelation.CHILD -> "子女"
    ContactRelation.SPOUSE -> "配偶"
    ContactRelation.FRIEND -> "朋友"
    ContactRelation.OTHER -> "其他"
}

/**
 * Renders the screen with a default-constructed ManageContactsUiState and no-op callbacks, so taps
 * do nothing and the preview shows whatever that default state holds.
 */
@Preview(showBackground = true)
@Composable
private fun ManageContactsScreenPreview() {
    AppTheme {
        ManageContactsScreen(
            uiState = ManageContactsUiState(),
            onAction = {},
            onNavigateBack = {}
        )
    }
}
