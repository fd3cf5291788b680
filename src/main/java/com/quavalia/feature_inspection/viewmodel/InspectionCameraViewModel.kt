/*
 * Runs a three-photo capture flow (tongue surface, under-tongue, face) and submits the photos for
 * inspection. Each captured path goes into the slot for the current step, and adjustCurrentStep
 * then moves to the first empty slot and speaks that step's prompt. Once all three slots are
 * filled, checkCanSubmit starts submit. Submit uploads local files, replaces the stored paths with
 * the returned URLs, and sends them with the user's gender. A rejected image clears one or all
 * slots and publishes an error tip, so the flow returns to the step that needs a retake.
 */
package com.quavalia.feature_inspection.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quavalia.business_voice.TTSProvider
import com.quavalia.business_voice.TTSProviderEnum
import com.quavalia.commom.model.UserManager
import com.quavalia.commom.tools.ToastUtil
import com.quavalia.commom.tools.ToolApp
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_inspection.api.InspectionApi
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InspectionCameraViewModel : ViewModel() {
    
    private val inspectionApi = InspectionApi()
    
    /**
     * Each step maps to one image slot in addImagePath and to one spoken prompt in
     * adjustCurrentStep.
     */
    sealed class CameraStep(val value: Int) {
        data object Step1 : CameraStep(0)
        data object Step2 : CameraStep(1)
        data object Step3 : CameraStep(2)
    }
    
    data class ErrorTipState(
        val imageUrl: String,
        val errorMessage: String
    )
    
    // 状态管理
    private val _curCameraStep = MutableStateFlow<CameraStep>(CameraStep.Step1)
    val curCameraStep: StateFlow<CameraStep> = _curCameraStep.asStateFlow()
    
    private val _canSubmit = MutableStateFlow(false)
    val canSubmit: StateFlow<Boolean> = _canSubmit.asStateFlow()
    
    private val _submitState = MutableStateFlow(0) // 0-未提交，1-提交中，2-成功，3-失败
    val submitState: StateFlow<Int> = _submitState.asStateFlow()
    
    private val _reportId = MutableStateFlow<String?>(null)
    val reportId: StateFlow<String?> = _reportId.asStateFlow()
    
    private val _errorTipState = MutableStateFlow<ErrorTipState?>(null)
    val errorTipState: StateFlow<ErrorTipState?> = _errorTipState.asStateFlow()
    
    // TTS相关
    private val ttsProvider: TTSProvider = TTSProvider.getInstance(ToolApp.context, TTSProviderEnum.GUIDE_ALI)
    /**
     * One id is made per ViewModel and passed to the prompts and to stopCurrentTTS, so stopTTS can
     * target speech started here.
     */
    private val ttsRequestId = UUID.randomUUID().toString()
    
    // 图片路径存储
    private var step1Img: String? = null // 舌面
    private var step2Img: String? = null // 舌下
    private var step3Img: String? = null // 面部
    
    /**
     * Properties initialise in declaration order, so ttsProvider already exists here. With every
     * slot null, this selects Step1 and speaks the tongue-surface prompt.
     */
    init {
        adjustCurrentStep()
    }
    
    /**
     * The path goes to the current step's slot. For example, after error 3104 clears step2Img, the
     * step is Step2 and the retake refills that slot.
     */
    fun addImagePath(imagePath: String) {
        when (_curCameraStep.value) {
            CameraStep.Step1 -> step1Img = imagePath
            CameraStep.Step2 -> step2Img = imagePath
            CameraStep.Step3 -> step3Img = imagePath
        }
        adjustCurrentStep()
        checkCanSubmit()
    }
    
    private fun adjustCurrentStep() {
        // The step is the first empty slot among the first two, otherwise Step3, even when
        // step3Img is already set. For example, step1Img set and step2Img null gives Step2.
        _curCameraStep.value = when {
            step1Img == null -> CameraStep.Step1
            step2Img == null -> CameraStep.Step2
            else -> CameraStep.Step3
        }
        
        // Prompts are skipped while an error tip is shown, so the error speech from
        // handleSubmitError is not replaced by a step prompt.
        if (_errorTipState.value == null) {
            when (_curCameraStep.value) {
                CameraStep.Step1 -> {
                    ttsProvider.ttsClient.startTTS("请您伸出舌头进行舌面采集", ttsRequestId)
                }
                CameraStep.Step2 -> {
                    ttsProvider.ttsClient.startTTS("请您翘起舌头进行舌下采集", ttsRequestId)
                }
                CameraStep.Step3 -> {
                    // When all slots are full, no face prompt is spoken, because submit follows at
                    // once with its own message.
                    if (step3Img == null) {
                        ttsProvider.ttsClient.startTTS("请保持微笑准备进行面部采集", ttsRequestId)
                    }
                }
            }
        }
    }
    
    private fun checkCanSubmit() {
        // Filling the last slot starts submission automatically, with no user action.
        _canSubmit.value = step1Img != null && step2Img != null && step3Img != null
        if (_canSubmit.value) {
            submit()
        }
    }
    
    fun submit() {
        // The coroutine is cancelled with the ViewModel, which stops a pending upload or
        // submission.
        viewModelScope.launch {
            try {
                _submitState.value = 1
                ttsProvider.ttsClient.startTTS("采集完成，正在进行深度分析，请您耐心等待哦")
                
                val faceImg = step3Img
                val tongueImg = step1Img
                val undertongueImg = step2Img
                if (faceImg == null || tongueImg == null || undertongueImg == null) {
                    _submitState.value = 3
                    ToastUtil.showShort("图片数量不足")
                    return@launch
                }
                
                // 1. 上传图片
                val uploadSuccess = uploadImgArr()
                // uploadImgArr replaces slots one by one, so a failure can leave earlier slots
                // holding URLs. uploadSingleImgSync returns http paths unchanged, so a later
                // attempt skips them.
                if (!uploadSuccess) {
                    _submitState.value = 3
                    stopTTS()
                    ToastUtil.showShort("图片上传失败")
                    return@launch
                }
                
                // 2. 提交检测
                val gender = getUserGender()
                // By this point the slots hold uploaded URLs, not the local paths captured
                // earlier. They are sent in the order face, tongue surface, under-tongue.
                inspectionApi.submitInspection(
                    gender,
                    step3Img ?: "",
                    step1Img ?: "",
                    step2Img ?: ""
                ).collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            // A success without an id means the server rejected an image, and its
                            // errorCode chooses which slot to clear.
                            if (result.data.id != null) {
                                _reportId.value = result.data.id
                                _submitState.value = 2
                            } else {
                                handleSubmitError(result.data.errorCode, result.data.errorMessage)
                            }
                        }
                        is ApiResult.Error -> {
                            _submitState.value = 3
                            // Code 1000 matches no specific case in handleSubmitError, so a
                            // transport failure clears all three slots.
                            handleSubmitError(1000, "提交失败: ${result.exception.message}")
                        }
                        ApiResult.Loading -> {}
                    }
                }
            } catch (e: Exception) {
                _submitState.value = 3
                ToastUtil.showShort("提交失败: ${e.message}")
            }
        }
    }
    
    private fun handleSubmitError(errorCode: Int, errorMessage: String) {
        _submitState.value = 3
        // 3104 clears the under-tongue slot, 3102 the face slot and 3103 the tongue-surface slot.
        // For example, 3102 nulls step3Img, and adjustCurrentStep stays on Step3 with the face URL
        // shown in the tip.
        when (errorCode) {
            3104 -> {
                _errorTipState.value = ErrorTipState(step2Img ?: "", errorMessage)
                step2Img = null
                ttsProvider.ttsClient.startTTS("图像识别失败，请您拍摄，尽量选择合适的光源及距离", ttsRequestId)
            }
            3102 -> {
                _errorTipState.value = ErrorTipState(step3Img ?: "", errorMessage)
                step3Img = null
                ttsProvider.ttsClient.startTTS("图像识别失败，请您拍摄，尽量选择合适的光源及距离", ttsRequestId)
            }
            3103 -> {
                _errorTipState.value = ErrorTipState(step1Img ?: "", errorMessage)
                step1Img = null
                ttsProvider.ttsClient.startTTS("图像识别失败，请您拍摄，尽量选择合适的光源及距离", ttsRequestId)
            }
            else -> {
                step1Img = null
                step2Img = null
                step3Img = null
                _errorTipState.value = ErrorTipState("", errorMessage)
                ttsProvider.ttsClient.startTTS("图像识别失败，建议您在光线充足的环境下拍摄，避免过暗或反光，避免过近或过远，等您调整好我们再来测试哦", ttsRequestId)
            }
        }
        // After a slot is cleared, the step moves back to it and canSubmit becomes false, so
        // nothing is resubmitted until a retake fills the slot.
        adjustCurrentStep()
        checkCanSubmit()
    }
    
    /**
     * Only the tip is cleared here. Step prompts resume on the next adjustCurrentStep call, not
     * right away.
     */
    fun dismissErrorTip() {
        _errorTipState.value = null
    }
    
    /**
     * Photos upload in slot order 1, 2, 3, and each slot is overwritten with its URL as it
     * succeeds. The first failure returns false and leaves the remaining local paths in place.
     */
    suspend fun uploadImgArr(): Boolean {
        return try {
            val faceImg = step3Img ?: run {
                ToastUtil.showShort("请先拍摄完所有照片")
                return false
            }
            val tongueImg = step1Img ?: run {
                ToastUtil.showShort("请先拍摄完所有照片")
                return false
            }
            val undertongueImg = step2Img ?: run {
                ToastUtil.showShort("请先拍摄完所有照片")
                return false
            }
            
            // 上传所有图片 - 舌面, 舌下, 面部
            step1Img = uploadSingleImgSync(tongueImg) ?: return false
            step2Img = uploadSingleImgSync(undertongueImg) ?: return false
            step3Img = uploadSingleImgSync(faceImg) ?: return false
            
            true
        } catch (e: Exception) {
            ToastUtil.showShort("上传异常: ${e.message}")
            false
        }
    }
    
    private suspend fun uploadSingleImgSync(filePath: String): String? {
        return try {
            // Remote paths count as already uploaded, which lets a retry skip them.
            if (filePath.startsWith("http", ignoreCase = true)) {
                return filePath
            }
            
            // Content URIs are copied to a temp file, file URIs are reduced to their path, and
            // anything else is read as a plain file path.
            val imgFile = when {
                filePath.startsWith("content://") -> {
                    convertContentUriToFile(filePath)
                }
                filePath.startsWith("file://") -> {
                    val uri = Uri.parse(filePath)
                    val pathFromUri = uri.path
                    File(pathFromUri ?: filePath.removePrefix("file://"))
                }
                else -> {
                    File(filePath)
                }
            }
            
            if (!imgFile.exists()) {
                return null
            }
            
            // The result comes from the last emission: a Success with a non-empty url sets it, and
            // a later Error resets it to null.
            var url: String? = null
            try {
                inspectionApi.uploadImgFileCall(imgFile).collect { result ->
                    when (result) {
                        is ApiResult.Success -> {
                            if (result.data.url.isNotEmpty()) {
                                url = result.data.url
                            }
                        }
                        is ApiResult.Error -> {
                            url = null
                        }
                        ApiResult.Loading -> {}
                    }
                }
            } finally {
                // Temp copies made from content URIs are deleted whether or not the upload
                // succeeded, and other files are kept.
                if (filePath.startsWith("content://")) {
                    imgFile.delete()
                }
            }
            url
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * The URI's stream is copied into a uniquely named .jpg in the app cache, which the caller
     * deletes after uploading.
     */
    private fun convertContentUriToFile(contentUri: String): File {
        val uri = Uri.parse(contentUri)
        val context = ToolApp.context
        val tempFile = File.createTempFile("upload_", ".jpg", context.cacheDir)
        
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            FileOutputStream(tempFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
        
        return tempFile
    }
    
    /**
     * Passing the shared id limits the stop to prompts started with it.
     */
    fun stopTTS() {
        ttsProvider.ttsClient.stopCurrentTTS(true, ttsRequestId)
    }
    
    /**
     * Speech is stopped so a prompt does not keep playing after the screen's ViewModel is gone.
     */
    override fun onCleared() {
        stopTTS()
    }
    
    // 获取用户信息
    fun getUserName(): String {
        // Without a role this returns an empty string, which getFormattedUserInfo then leaves out.
        val role = UserManager.role()
        return role?.userNickName ?: ""
    }
    
    fun getUserGender(): String {
        val user = UserManager.user()
        return user?.genderValue ?: ""
    }
    
    fun getUserAge(): String {
        val user = UserManager.user()
        return user?.age ?: ""
    }
    
    // 格式化用户信息显示
    fun getFormattedUserInfo(): String {
        val userName = getUserName()
        val genderValue = getUserGender()
        val userAge = getUserAge()
        
        // Empty parts are skipped, so there are no stray spaces. For example, a name "N", no
        // gender and age "30" give "N 30岁".
        val list = mutableListOf<String>()
        if (userName.isNotEmpty()) {
            list.add(userName)
        }
        if (genderValue.isNotEmpty()) {
            list.add(genderValue)
        }
        if (userAge.isNotEmpty()) {
            list.add("${userAge}岁")
        }
        return list.joinToString(" ")
    }
}
