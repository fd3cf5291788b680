/*
 * Renders a form for adding a contact, with a picker import card, name and phone fields, relation
 * chips and a save button. The screen holds no form data of its own: every value it shows comes
 * from AddContactUiState, and every edit, tap or picked contact goes back out as an
 * AddContactAction through onAction. A contact chosen in the system picker is read through the
 * ContentResolver, and its name and phone arrive as a single OnContactPicked action. Which chip is
 * highlighted and whether Save is enabled are both computed from uiState on each recomposition.
 */
package com.quavalia.aicompanion.platform.transport.impl.contacts.add

import android.app.Activity
import android.content.Intent
import android.provider.ContactsContract
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.aicompanion.platform.R
import com.quavalia.aicompanion.platform.business.model.transport.ContactRelation
import com.quavalia.aicompanion.platform.designsystem.component.CommonScreenTopBar
import com.quavalia.aicompanion.platform.designsystem.theme.AppTheme
import com.quavalia.aicompanion.platform.transport.impl.TransportColors

/**
 * Callers own the state: the screen only reads uiState and reports user intent, so a field changes
 * on screen only after the handler of onAction updates uiState.
 */
@Composable
fun AddContactScreen(
    uiState: AddContactUiState,
    onAction: (AddContactAction) -> Unit,
    onNavigateBack: () -> Unit
) {
    // The context is read during composition so the result callback can reach its contentResolver
    // later.
    val context = LocalContext.current

    // The launcher is remembered, so it stays the same across recompositions and its callback
    // still runs when the picker returns. A cancelled pick, or any result other than RESULT_OK,
    // ends here without touching the form.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
        // A result with no data URI is ignored in the same way, so OnContactPicked is only sent
        // for a real row.
        val uri = result.data?.data ?: return@rememberLauncherForActivityResult
        try {
            // The query asks only for the display name and number columns. If the query returns
            // null nothing runs, and use closes the cursor even when reading throws.
            context.contentResolver.query(
                uri,
                arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
                null, null, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // getColumnIndex returns -1 when a column is absent, which the checks below
                    // turn into an empty string.
                    val nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    // A missing column or a null value both become an empty string, so
                    // OnContactPicked always receives two non-null strings.
                    val name = if (nameIdx >= 0) cursor.getString(nameIdx) ?: "" else ""
                    // Only whitespace and hyphens are stripped, so "138 0013-8000" becomes
                    // "13800138000"; characters such as "+" or parentheses stay as they are.
                    val phone = if (phoneIdx >= 0) (cursor.getString(phoneIdx) ?: "").replace("[\\s-]".toRegex(), "") else ""
                    // Only the first row is read; if the cursor is empty, moveToFirst is false and
                    // no action is sent.
                    onAction(AddContactAction.OnContactPicked(name, phone))
                }
            }
        } catch (e: Exception) {
            // A failed contact lookup leaves the form unchanged.
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TransportColors.Background)
    ) {
        CommonScreenTopBar(title = "添加联系人", onBackClick = onNavigateBack)

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 28.dp, vertical = 20.dp)
        ) {
            // ── 从通讯录导入 ──
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(TransportColors.CardBackground)
                    .clickable {
                        // Picking from the Phone content URI returns a URI to a single phone data
                        // row, which is why the query above can project Phone.NUMBER directly.
                        val intent = Intent(Intent.ACTION_PICK).apply {
                            setDataAndType(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                            )
                        }
                        launcher.launch(intent)
                    }
                    .padding(horizontal = 18.dp, vertical = 18.dp),
                contentAlignment = Alignment.Center
            ) {
                // The icon and the chevron are pinned to the two ends of the Box, while the title
                // uses the Box's centre alignment.
                Icon(
                    painter = painterResource(R.drawable.ic_transport_chose_contact),
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .align(Alignment.CenterStart),
                    tint = TransportColors.Primary,
                )
                Text("从通讯录导入", color = TransportColors.TextDark, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(text = "›", modifier = Modifier
                    .padding(start = 10.dp)
                    .align(Alignment.CenterEnd), color = TransportColors.TextBrownSub, fontSize = 28.sp)
            }

            Spacer(Modifier.height(20.dp))

            // ── 姓名 ──
            FieldLabel("姓名")
            Spacer(Modifier.height(6.dp))
            ContactTextField(
                value = uiState.name,
                onValueChange = { onAction(AddContactAction.UpdateName(it)) },
                placeholder = "请输入联系人姓名"
            )

            Spacer(Modifier.height(16.dp))

            // ── 手机号 ──
            FieldLabel("手机号")
            Spacer(Modifier.height(6.dp))
            ContactTextField(
                value = uiState.phone,
                onValueChange = { onAction(AddContactAction.UpdatePhone(it)) },
                placeholder = "请输入手机号",
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
            )
            // The error line appears only while phoneError is non-null, so clearing it in state
            // removes the line.
            uiState.phoneError?.let {
                Text(text = it, modifier = Modifier.padding(top = 4.dp), color = TransportColors.Error, fontSize = 12.sp)
            }

            Spacer(Modifier.height(16.dp))

            // ── 关系 ──
            FieldLabel("关系")
            Spacer(Modifier.height(8.dp))
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // There is one chip per enum entry, in declaration order. Selection compares the
                // stored relationship string with rel.value, so a value that matches no entry
                // leaves every chip unselected.
                ContactRelation.entries.forEach { rel ->
                    val selected = uiState.relationship == rel.value
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(
                                if (selected) TransportColors.Primary
                                else TransportColors.LocationCardGray
                            )
                            .clickable { onAction(AddContactAction.UpdateRelationship(rel.value)) }
                            .padding(horizontal = 14.dp, vertical = 10.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = rel.displayName(),
                            color = if (selected) TransportColors.OnPrimary else TransportColors.TextDark,
                            fontSize = 14.sp,
                            fontWeight = if (selected) FontWeight.Medium else FontWeight.Normal
                        )
                    }
                }
            }

            // The weighted spacer takes whatever height is left in the column, which pushes the
            // save button to the bottom edge.
            Spacer(Modifier.weight(1f))

            // ── 保存 ──
            val canSave = uiState.name.isNotBlank() && uiState.phone.isNotBlank() && !uiState.isSaving
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (canSave) TransportColors.Primary else TransportColors.RouteGray)
                    .clickable(enabled = canSave) { onAction(AddContactAction.Save) }
                    .padding(vertical = 14.dp),
                contentAlignment = Alignment.Center
            ) {
                // The label switches to the saving text whenever isSaving is true, whatever the
                // field values are.
                Text(
                    text = if (uiState.isSaving) "保存中..." else "保存",
                    color = if (canSave) TransportColors.OnPrimary else TransportColors.TextSub,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }
}

/**
 * Gives every field title the same colour, size and weight.
 */
@Composable
private fun FieldLabel(text: String) {
    Text(
        text = text,
        color = TransportColors.TextDark,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * Wraps BasicTextField in a rounded card and draws its own placeholder, because BasicTextField has
 * none.
 */
@Composable
private fun ContactTextField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(TransportColors.CardBackground)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The placeholder sits in the same Box beneath the text field and disappears as soon as
        // value has one character.
        if (value.isEmpty()) {
            Text(text = placeholder, color = TransportColors.PlaceholderGray, fontSize = 15.sp)
        }
        // singleLine keeps Enter from adding line breaks, and the cursor takes the primary colour.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(color = TransportColors.TextDark, fontSize = 15.sp),
            keyboardOptions = keyboardOptions,
            singleLine = true,
            cursorBrush = SolidColor(TransportColors.Primary)
        )
    }
}

/**
 * The when has no else branch, so adding an entry to ContactRelation makes this stop compiling
 * until it is given a label.
 */
private fun ContactRelation.displayName(): String = when (this) {
    ContactRelation.CHILD -> "子女"
    ContactRelation.SPOUSE -> "配偶"
    ContactRelation.FRIEND -> "朋友"
    ContactRelation.OTHER -> "其他"
}

/**
 * The preview uses a default AddContactUiState and no-op callbacks, so nothing in it responds to
 * taps.
 */
@Preview
@Composable
private fun AddContactScreenPreview() {
    AppTheme {
        AddContactScreen(uiState = AddContactUiState(), onAction = {}, onNavigateBack = {})
    }
}
