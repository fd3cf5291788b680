/*
 * Shows a form for adding a consultation member and hands valid input to
 * VideoConsultMemberAddViewModel for saving. The activity holds the field values and passes them
 * to the stateless VideoConsultMemberAddScreen, which sends every edit back through callbacks. On
 * save, the activity checks the fields in a fixed order and converts gender and birth date to API
 * values before calling saveMember. The view model's uiState drives the loading dialog, error
 * toasts and the finish step, and each one-shot flag is handed back to the view model after it is
 * acted on.
 */
package com.quavalia.feature_inspection.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.ui.dialog.LoadingDialog
import com.quavalia.commom.ui.theme.QuavaLiaAppTheme
import com.quavalia.feature_inspection.viewmodel.VideoConsultMemberAddViewModel
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quavalia.feature_inspection.components.DatePickerDialog
import com.quavalia.feature_inspection.viewmodel.VideoConsultMemberAddUiState

/**
 * 添加就诊人
 */
@Route(path = "/inspection/video_consult_member_add_act")
class VideoConsultMemberAddAct : BaseComposeAct() {
    /**
     * Obtained through viewModels(), so the same instance and its uiState outlive configuration
     * changes of this activity.
     */
    private val vm: VideoConsultMemberAddViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiState by vm.uiState.collectAsState()

            // The four form fields use rememberSaveable, so typed values survive activity
            // recreation, while showDatePicker below uses plain remember and comes back closed
            // after recreation.
            var name by rememberSaveable { mutableStateOf("") } // 姓名
            var gender by rememberSaveable { mutableStateOf("男") } // 性别
            var birthDate by rememberSaveable { mutableStateOf("") } // 出生日期
            var idCard by rememberSaveable { mutableStateOf("") } // 身份证号
            var showDatePicker by remember { mutableStateOf(false) } // 是否显示选择时间对话框

            // Reruns only when the saving flag changes, so the dialog opens once when a save
            // starts and closes once when it ends.
            LaunchedEffect(uiState.saving) {
                if (uiState.saving) LoadingDialog.show(
                    this@VideoConsultMemberAddAct,
                    "保存中…",
                    false
                )
                else LoadingDialog.hide()
            }

            // Reruns whenever the message value changes; null or blank messages show nothing, and
            // a shown message is reported back through clearErrorMessage.
            LaunchedEffect(uiState.errorMessage) {
                val msg = uiState.errorMessage
                if (!msg.isNullOrBlank()) {
                    ToastUtil.showShort(msg)
                    vm.clearErrorMessage()
                }
            }

            // Once saveSuccess turns true, the result is returned to the caller and the screen
            // closes; setResult must run before finish for the caller to receive RESULT_OK and the
            // refreshMemberList extra.
            LaunchedEffect(uiState.saveSuccess) {
                if (uiState.saveSuccess) {
                    ToastUtil.showShort("保存成功")
                    val i = Intent()
                    i.putExtra("refreshMemberList", true)
                    setResult(RESULT_OK, i)
                    // The flag is consumed before finishing, so this effect does not react to the
                    // same success twice.
                    vm.consumeSaveSuccess()
                    finish()
                }
            }

            QuavaLiaAppTheme {
                VideoConsultMemberAddScreen(
                    name = name,
                    gender = gender,
                    birthDate = birthDate,
                    idCard = idCard,
                    showDatePicker = showDatePicker,
                    onBack = { finish() },
                    onNameChange = { nv ->
                        name = nv.take(20)
                    },
                    onGenderChange = { gender = it },
                    onOpenDatePicker = { showDatePicker = true },
                    onConfirmDate = { date ->
                        birthDate = date
                        showDatePicker = false
                    },
                    onIdCardChange = { idCard = it },
                    onDismissDatePicker = { showDatePicker = false },
                    onSave = {
                        val trimmedName = name.trim()
                        val trimmedIdCard = idCard.trim()
                        when {
                            // The checks run top to bottom and only the first failure shows a
                            // toast; saveMember is reached only when every check passes.
                            trimmedName.isEmpty() -> {
                                ToastUtil.showShort("请输入姓名")
                            }

                            trimmedName.length !in 1..20 -> {
                                ToastUtil.showShort("姓名长度需为1~20个字符")
                            }

                            // birthDate is set only from the date picker, so here it is either
                            // blank or the text that the picker confirmed.
                            birthDate.isBlank() -> {
                                ToastUtil.showShort("请选择出生日期")
                            }

                            trimmedIdCard.isEmpty() -> {
                                ToastUtil.showShort("请输入身份证号")
                            }

                            else -> {
                                // Gender "男" becomes MALE, and a picked date such as 2001年12月3日
                                // becomes 2001-12-03 before it is sent.
                                vm.saveMember(
                                    name = trimmedName,
                                    gender = genderToApiValue(gender),
                                    birthday = chineseDateToApiDate(birthDate),
                                    identityCard = trimmedIdCard
                                )
                            }
                        }
                    },
                    uiState = uiState
                )
            }
        }
    }
}

/** 性别显示值转接口值：男 → MALE，女 → FEMALE。 */
fun genderToApiValue(gender: String): String = when (gender) {
    "男" -> "MALE"
    "女" -> "FEMALE"
    else -> gender
}

/** 日期选择器的「yyyy年M月d日」转接口的 yyyy-MM-dd，例如 1990年1月5日 → 1990-01-05；不合格式时原样返回。 */
fun chineseDateToApiDate(date: String): String {
    // find searches anywhere in the string, so extra text around the date is ignored; if nothing
    // matches, the input is returned unchanged.
    val m = Regex("""(\d{4})年(\d{1,2})月(\d{1,2})日""").find(date) ?: return date
    val (y, mo, d) = m.destructured
    // padStart only widens the one-digit month and day: 12 stays 12 and 3 becomes 03, while the
    // year always has four digits.
    return "$y-${mo.padStart(2, '0')}-${d.padStart(2, '0')}"
}

/**
 * 添加健康档案表单：姓名、性别、出生日期（日期选择器）、身份证号，「保存」提交。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VideoConsultMemberAddScreen(
    name: String,
    gender: String,
    birthDate: String,
    idCard: String,
    showDatePicker: Boolean,
    onBack: () -> Unit,
    onNameChange: (String) -> Unit,
    onGenderChange: (String) -> Unit,
    onOpenDatePicker: () -> Unit,
    onConfirmDate: (String) -> Unit,
    onIdCardChange: (String) -> Unit,
    onDismissDatePicker: () -> Unit,
    onSave: () -> Unit,
    uiState: VideoConsultMemberAddUiState
) {
    // Every value shown here comes from parameters, so each change goes through a callback to the
    // owner, which holds the state.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(text = "添加健康档案", color = Color(0xFF222222), fontSize = 18.sp, fontWeight = FontWeight.Medium) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // Back uses the same onBack callback as any other exit, so it closes
                        // without saving or setting a result.
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "返回", tint = Color(0xFF2F7CFF))
                    }
                }
            )
        },
        bottomBar = {
            Button(
                onClick = onSave,
                enabled = !uiState.saving,
                modifier = Modifier.fillMaxWidth().padding(16.dp).height(50.dp)
            ) {
                // The button is disabled while uiState.saving is true, which blocks repeated
                // submits during a save.
                Text(text = "保存", fontSize = 18.sp, fontWeight = FontWeight.Medium)
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Because onNameChange trims input to 20 characters, the field never shows a longer
            // name.
            OutlinedTextField(value = name, onValueChange = onNameChange, label = { Text("姓名") }, singleLine = true,
                modifier = Modifier.fillMaxWidth())
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = "性别", fontSize = 16.sp, modifier = Modifier.width(64.dp))
                // Only these two labels can be passed to onGenderChange, so genderToApiValue
                // always finds a match for values set from this row.
                listOf("男", "女").forEach { g ->
                    FilterChip(selected = gender == g, onClick = { onGenderChange(g) }, label = { Text(g) },
                        modifier = Modifier.padding(end = 12.dp))
                }
            }
            // The whole row opens the picker, and the padding is added after clickable, so the
            // vertical padding is part of the touch area.
            Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenDatePicker).padding(vertical = 12.dp)) {
                Text(text = "出生日期", fontSize = 16.sp, modifier = Modifier.width(96.dp))
                // When no date has been picked, a grey hint replaces the empty value.
                Text(text = birthDate.ifBlank { "请选择出生日期" }, fontSize = 16.sp,
                    color = if (birthDate.isBlank()) Color(0xFF999999) else Color(0xFF222222))
            }
            OutlinedTextField(value = idCard, onValueChange = onIdCardChange, label = { Text("身份证号") }, singleLine = true,
                modifier = Modifier.fillMaxWidth())
        }
    }
    // The dialog is composed outside the Scaffold and only while showDatePicker is true; it starts
    // from the current birthDate and reports back through onConfirmDate or onDismissDatePicker.
    if (showDatePicker) {
        DatePickerDialog(selectedDate = birthDate, onDateSelected = onConfirmDate, onDismiss = onDismissDatePicker)
    }
}
