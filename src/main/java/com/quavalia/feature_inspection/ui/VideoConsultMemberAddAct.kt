package com.quavalia.feature_inspection.ui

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

/**
 * 添加就诊人
 */
class VideoConsultMemberAddAct : BaseComposeAct() {
    private val vm: VideoConsultMemberAddViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiState by vm.uiState.collectAsState()

            // Name is capped at 20 characters as it is typed, before trimming.
            var name by rememberSaveable { mutableStateOf("") } // 姓名
            var gender by rememberSaveable { mutableStateOf("男") } // 性别
            var birthDate by rememberSaveable { mutableStateOf("") } // 出生日期
            var idCard by rememberSaveable { mutableStateOf("") } // 身份证号
            // Plain remember, unlike the fields above, so the date picker closes after rotation
            // while the typed values stay.
            var showDatePicker by remember { mutableStateOf(false) } // 是否显示选择时间对话框

            // Also runs on first composition with saving false, so hide() must cope with no dialog
            // showing.
            LaunchedEffect(uiState.saving) {
                if (uiState.saving) LoadingDialog.show(
                    this@VideoConsultMemberAddAct,
                    "保存中…",
                    false
                )
                else LoadingDialog.hide()
            }

            LaunchedEffect(uiState.errorMessage) {
                val msg = uiState.errorMessage
                if (!msg.isNullOrBlank()) {
                    ToastUtil.showShort(msg)
                    // Clearing lets the same message show again later, since this effect only
                    // restarts when the key changes.
                    vm.clearErrorMessage()
                }
            }

            LaunchedEffect(uiState.saveSuccess) {
                if (uiState.saveSuccess) {
                    ToastUtil.showShort("保存成功")
                    val i = Intent()
                    // The caller reads this extra to know it must reload its member list.
                    i.putExtra("refreshMemberList", true)
                    setResult(RESULT_OK, i)
                    // Reset the flag before finishing, because the view model outlives the
                    // activity on rotation and a true flag would save and finish again.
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
                            // Checks run in order and only the first failure is shown.
                            trimmedName.isEmpty() -> {
                                ToastUtil.showShort("请输入姓名")
                            }

                            trimmedName.length !in 1..20 -> {
                                ToastUtil.showShort("姓名长度需为1~20个字符")
                            }

                            birthDate.isBlank() -> {
                                ToastUtil.showShort("请选择出生日期")
                            }

                            trimmedIdCard.isEmpty() -> {
                                ToastUtil.showShort("请输入身份证号")
                            }

                            else -> {
                                // Gender and birth date are kept in display form and converted to
                                // API values only when saving.
                                vm.saveMember(
                                    memberName = trimmedName,
                                    sex = genderToApiValue(gender),
                                    birthDate = chineseDateToApiDate(birthDate),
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
