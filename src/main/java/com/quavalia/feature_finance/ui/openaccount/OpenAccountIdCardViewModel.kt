/*
 * Drives an account-opening identity screen that collects ID-card data either by reading the card
 * over NFC or by uploading photos of both sides for OCR, keeping everything in one immutable state
 * flow that the UI observes. The first NFC availability report picks the starting mode and
 * schedules a single spoken guide. A tag then passes through onTagDiscovered, the card reader
 * callback, queryNfc and applyNfc, with failNfc on any failure; photo picks pass through
 * onImagePicked, compression, upload and applyUpload, which merges OCR fields into the state.
 * NFC-sourced data sets idInfoLocked, which blocks manual edits and photo uploads until the user
 * confirms a clearing switch to OCR. submit sends a snapshot of the state and reports navigation
 * through state fields the UI must consume.
 */
package com.quavalia.feature_finance.ui.openaccount

import android.content.Context
import android.net.Uri
import android.nfc.Tag
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veltefen.idocr.sdk.bean.VeltefenResult
import com.veltefen.idocr.sdk.listener.OnGetResultListener
import com.quavalia.commom.tools.file.FileUtils
import com.quavalia.core_net.network.model.ApiResult
import com.quavalia.feature_finance.api.FinanceApi
import com.quavalia.feature_finance.api.FinanceFileUploadData
import com.quavalia.feature_finance.api.IdCardOcrInfo
import com.quavalia.feature_finance.api.NfcIdentityQueryData
import com.quavalia.feature_finance.nfc.EidNfcConfigManager
import com.quavalia.feature_finance.nfc.EidNfcManager
import com.quavalia.feature_finance.nfc.NfcCardPlaceGuide
import com.quavalia.feature_finance.nfc.NfcReaderHelper
import com.quavalia.feature_finance.ui.accountsecurity.IdCardImageCompressor
import com.quavalia.feature_finance.ui.assistant.cards.AssistantCardLogic
import com.quavalia.feature_finance.ui.verify.NfcSheetVisualState
import com.quavalia.feature_finance.ui.verify.VerifyUploadMode
import com.quavalia.feature_finance.ui.verify.VerifyVoiceGuide
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The api parameter defaults to a new FinanceApi, so a caller can inject a different instance.
 */
class OpenAccountIdCardViewModel(
    private val api: FinanceApi = FinanceApi(),
) : ViewModel() {

    /**
     * The single source of truth for the screen; every change goes through update with copy, so
     * each transition replaces the whole state atomically.
     */
    private val _uiState = MutableStateFlow(OpenAccountIdCardUiState())
    val uiState: StateFlow<OpenAccountIdCardUiState> = _uiState.asStateFlow()

    /**
     * Pending job that hides the NFC sheet after a success; it is cancelled when the sheet is
     * reopened or closed, on a switch to OCR, in onStop and in onCleared, so a late timer cannot
     * hide a sheet opened afterwards.
     */
    private var nfcSuccessCloseJob: Job? = null
    /**
     * Ensures only the first availability report creates and schedules the voice guide; later
     * reports still update the state but never change the spoken text.
     */
    private var voiceScheduled = false
    private var voiceGuide: VerifyVoiceGuide? = null

    fun init(regPhone: String) {
        // Keeps digits only and caps the length at 11, e.g. "+86 138-0000-0000" has 13 digits and
        // becomes "86138000000".
        val p = regPhone.filter { it.isDigit() }.take(11)
        _uiState.update {
            it.copy(phone = p)
        }
    }

    fun initSdk(context: Context) {
        // Init failures are swallowed; onTagDiscovered checks isInitialized, so a failed init only
        // makes tags get ignored.
        runCatching { EidNfcManager.init(context) }
        NfcCardPlaceGuide.ensureLoaded(context)
    }

    fun onNfcAvailability(availability: NfcReaderHelper.NfcAvailability) {
        // NFC counts as available only when the config flag is on and the reader reports Ready.
        val nfcAvailable = EidNfcConfigManager.isEnabled() && availability is NfcReaderHelper.NfcAvailability.Ready
        _uiState.update { prev ->
            val supportChecked = prev.nfcSupportChecked
            prev.copy(
                nfcSupportChecked = true,
                nfcSupported = nfcAvailable,
                mode = when {
                    // Losing availability also hides the sheet, clears the read and query flags
                    // and shows the identity fields so they can be filled in by hand.
                    !nfcAvailable -> VerifyUploadMode.Ocr
                    !supportChecked -> VerifyUploadMode.Nfc
                    else -> prev.mode
                },
                showNfcSheet = if (!nfcAvailable) false else prev.showNfcSheet,
                nfcReading = if (!nfcAvailable) false else prev.nfcReading,
                nfcQuerying = if (!nfcAvailable) false else prev.nfcQuerying,
                identityInfoVisible = if (!nfcAvailable) true else prev.identityInfoVisible,
            )
        }
        if (!voiceScheduled) {
            voiceScheduled = true
            // The callback mirrors the guide's playback on/off into voicePlaying for the UI.
            voiceGuide = VerifyVoiceGuide(
                { on ->
                    _uiState.update { it.copy(voicePlaying = on) }
                },
            ).also {
                // The script is chosen once, from availability at the first report.
                it.schedule(
                    if (nfcAvailable) {
                        "请拿出身份证～如果在身边，请把手机背面贴上去，就能自动读取啦。" +
                            "不在身边也没关系，请点“拍照上传”，把正反面拍清楚哦。完成后请点“提交开户”。"
                    } else {
                        "请拿出身份证，点“拍照上传”～请先拍有人像的那一面，再拍有国徽的那一面，请拍清楚哦。完成后请点“提交开户”。"
                    },
                )
            }
        }
    }

    fun onModeStageTap() {
        // In Ocr mode a tap on the stage does nothing.
        if (_uiState.value.mode == VerifyUploadMode.Nfc) openNfcSheet()
    }

    fun onToggleMode() {
        val s = _uiState.value
        // Without NFC support the toggle is ignored, so the screen stays in Ocr.
        if (!s.nfcSupported) return
        if (s.mode == VerifyUploadMode.Ocr) {
            _uiState.update { it.copy(mode = VerifyUploadMode.Nfc) }
        } else {
            // Leaving NFC keeps the current data when it is editable; locked NFC data instead
            // raises a confirmation dialog, whose confirm path clears it.
            if (!s.idInfoLocked) {
                switchToOcr(clear = false)
            } else {
                _uiState.update { it.copy(switchToOcrDialog = true) }
            }
        }
    }

    fun dismissSwitchOcr() {
        _uiState.update { it.copy(switchToOcrDialog = false) }
    }

    fun confirmSwitchOcr() {
        _uiState.update { it.copy(switchToOcrDialog = false) }
        // Runs after the dialog flag is cleared; clear=true drops NFC data and unlocks the fields.
        switchToOcr(clear = true)
    }

    private fun switchToOcr(clear: Boolean) {
        // Cancels a pending success close so it cannot act on the state after the switch.
        nfcSuccessCloseJob?.cancel()
        _uiState.update { prev ->
            if (!clear) {
                prev.copy(
                    mode = VerifyUploadMode.Ocr,
                    identityInfoVisible = true,
                    showNfcSheet = false,
                )
            } else {
                // Resets both sides and every identity field, marks the source "ocr" and unlocks;
                // phone and the NFC read flags are left as they were.
                prev.copy(
                    mode = VerifyUploadMode.Ocr,
                    front = OpenAccountIdSide(),
                    back = OpenAccountIdSide(),
                    userName = "",
                    idNo = "",
                    idStd = "",
                    idExp = "",
                    sex = "",
                    ethnicity = "",
                    birthDate = "",
                    address = "",
                    issueAuthority = "",
                    validPeriod = "",
                    identityInfoVisible = true,
                    idInfoLocked = false,
                    identitySource = "ocr",
                    showNfcSheet = false,
                )
            }
        }
    }

    /**
     * Reopening always returns the sheet to Ready with fresh flags, which is the way out of a
     * Failed or Success sheet before another tag is accepted.
     */
    fun openNfcSheet() {
        nfcSuccessCloseJob?.cancel()
        _uiState.update {
            it.copy(
                showNfcSheet = true,
                nfcReading = false,
                nfcQuerying = false,
                nfcSheetState = NfcSheetVisualState.Ready,
                nfcSheetHint = "请将证件放在图示位置，静置3秒",
            )
        }
    }

    fun closeNfcSheet() {
        // The sheet cannot be dismissed while a read or query is running, so the in-flight result
        // still has a visible sheet to report into.
        if (_uiState.value.nfcQuerying || _uiState.value.nfcReading) return
        nfcSuccessCloseJob?.cancel()
        _uiState.update {
            it.copy(
                showNfcSheet = false,
                nfcSheetState = NfcSheetVisualState.Ready,
                nfcSheetHint = "请将证件放在图示位置，静置3秒",
            )
        }
    }

    fun onTagDiscovered(tag: Tag) {
        val s = _uiState.value
        // Ignores tags outside Nfc mode or while a read or query is in flight, so reads never
        // overlap.
        if (s.mode != VerifyUploadMode.Nfc || s.nfcQuerying || s.nfcReading) return
        // A visible sheet showing Success or Failed ignores tags, e.g. after failNfc the card must
        // wait for openNfcSheet or closeNfcSheet to reset the state to Ready; a hidden sheet is
        // opened by the tag.
        if (s.showNfcSheet && s.nfcSheetState != NfcSheetVisualState.Ready) return
        if (!EidNfcManager.isInitialized()) return
        // nfcReading is set before the reader starts, so a duplicate tag hits the guard above.
        _uiState.update {
            it.copy(
                showNfcSheet = true,
                nfcSheetState = NfcSheetVisualState.Ready,
                nfcSheetHint = "读卡中，请勿移动身份证",
                nfcReading = true,
            )
        }
        // Exceptions thrown synchronously by readIdCard land in onFailure and are treated like a
        // failed read.
        runCatching {
            EidNfcManager.readIdCard(
                tag,
                object : OnGetResultListener() {
                    override fun onSuccess(result: VeltefenResult) {
                        // Each callback re-checks the config flag and drops the result if NFC has
                        // been disabled meanwhile.
                        if (!EidNfcConfigManager.isEnabled()) return
                        // The trimmed request id keys the identity query; a null or blank id
                        // counts as a failed read.
                        val reqId = result.reqId?.trim().orEmpty()
                        if (reqId.isEmpty()) {
                            failNfc()
                            return
                        }
                        // Moves from reading to querying so the tag guard and the close guard stay
                        // active until the query ends.
                        _uiState.update {
                            it.copy(
                                nfcReading = false,
                                nfcQuerying = true,
                                nfcSheetHint = "读取成功，正在获取身份信息",
                            )
                        }
                        queryNfc(reqId)
                    }

                    override fun onFailed(errorCode: Int, errorMsg: String?, reqId: String?) {
                        if (!EidNfcConfigManager.isEnabled()) return
                        failNfc()
                    }
                },
            )
        }.onFailure {
            if (!EidNfcConfigManager.isEnabled()) return
            failNfc()
        }
    }

    private fun queryNfc(reqId: String) {
        viewModelScope.launch {
            // Each emission re-checks the config flag; Loading is ignored, Error goes to failNfc
            // and Success to applyNfc.
            api.queryNfcIdentity(reqId).collect { result ->
                if (!EidNfcConfigManager.isEnabled()) return@collect
                when (result) {
                    is ApiResult.Loading -> Unit
                    is ApiResult.Error -> failNfc()
                    is ApiResult.Success -> applyNfc(result.data)
                }
            }
        }
    }

    private fun applyNfc(data: NfcIdentityQueryData) {
        val idNo = normalizeId(data.identityInfo?.idCardNo)
        val frontDocId = data.frontDocId.orEmpty().trim()
        val backDocId = data.backDocId.orEmpty().trim()
        val frontUrl = data.frontImageUrl.orEmpty().trim()
        val backUrl = data.backImageUrl.orEmpty().trim()
        // All five values are required; if any is blank the whole result is treated as a failed
        // read and nothing partial is applied.
        if (idNo.isEmpty() || frontDocId.isEmpty() || backDocId.isEmpty() || frontUrl.isEmpty() || backUrl.isEmpty()) {
            failNfc()
            return
        }
        // Prefers the digits of beginTime and falls back to the start parsed from the validity
        // text, e.g. a null beginTime with "2015.03.08-2035.03.08" gives "20150308"; the end date
        // below works the same way.
        val idStd = parseYmd8(data.identityInfo?.beginTime)
            .ifEmpty { parseValidPeriod(data.identityInfo?.validPeriod).first }
        val idExp = parseYmd8(data.identityInfo?.endTime)
            .ifEmpty { parseValidPeriod(data.identityInfo?.validPeriod).second }
        val front = OpenAccountIdSide(frontUrl, frontDocId, true)
        val back = OpenAccountIdSide(backUrl, backDocId, true)
        val sex = data.identityInfo?.sex.orEmpty().trim()
        val ethnicity = data.identityInfo?.ethnicity.orEmpty().trim()
        val birthDate = data.identityInfo?.birthDate.orEmpty().trim()
        val address = data.identityInfo?.address.orEmpty().trim()
        val issueAuthority = data.identityInfo?.issueAuthority.orEmpty().trim()
        val validPeriod = data.identityInfo?.validPeriod.orEmpty().trim()
        // Applies all fields in one update, locks them against editing, marks the source "nfc" and
        // shows the Success state.
        _uiState.update {
            it.copy(
                front = front,
                back = back,
                userName = data.identityInfo?.name.orEmpty().trim(),
                idNo = idNo,
                idStd = idStd,
                idExp = idExp,
                sex = sex,
                ethnicity = ethnicity,
                birthDate = birthDate,
                address = address,
                issueAuthority = issueAuthority,
                validPeriod = validPeriod,
                identityInfoVisible = true,
                idInfoLocked = true,
                identitySource = "nfc",
                nfcReading = false,
                nfcQuerying = false,
                nfcSheetState = NfcSheetVisualState.Success,
                nfcSheetHint = "读取成功",
            )
        }
        // Replaces any earlier timer; the sheet hides 900 ms later so the success state stays
        // visible briefly.
        nfcSuccessCloseJob?.cancel()
        nfcSuccessCloseJob = viewModelScope.launch {
            delay(900)
            _uiState.update { it.copy(showNfcSheet = false) }
        }
    }

    /**
     * Clears both in-flight flags so the tag guard releases, and forces the sheet visible in
     * Failed, where further tags are ignored until the sheet is reset to Ready.
     */
    private fun failNfc() {
        _uiState.update {
            it.copy(
                nfcReading = false,
                nfcQuerying = false,
                nfcSheetState = NfcSheetVisualState.Failed,
                showNfcSheet = true,
                nfcSheetHint = "读取证件失败，请重新读取",
            )
        }
    }

    fun onImagePicked(isFront: Boolean, uri: Uri, appContext: Context) {
        // Photos cannot replace locked NFC data; the user gets a toast instead.
        if (_uiState.value.idInfoLocked) {
            _uiState.update { it.copy(toast = "NFC读取信息不可修改") }
            return
        }
        // Each side has its own uploading flag, so front and back uploads can run at the same
        // time.
        _uiState.update {
            if (isFront) it.copy(uploadingFront = true) else it.copy(uploadingBack = true)
        }
        viewModelScope.launch {
            // Copying and compression run on IO; a null copy short-circuits the block to null.
            val file = withContext(Dispatchers.IO) {
                val src = FileUtils.copyUriToFile(appContext, uri) ?: return@withContext null
                IdCardImageCompressor.compressToJpeg(src, appContext.cacheDir)
            }
            // A null or zero-length file ends the attempt with a toast and clears only that side's
            // flag.
            if (file == null || file.length() <= 0L) {
                _uiState.update {
                    if (isFront) it.copy(uploadingFront = false, toast = "图片处理失败")
                    else it.copy(uploadingBack = false, toast = "图片处理失败")
                }
                return@launch
            }
            // The side name sent with the upload is "portrait" for the front and "emblem" for the
            // back.
            val side = if (isFront) "portrait" else "emblem"
            api.uploadIdCardOss(file, side).collect { up ->
                when (up) {
                    is ApiResult.Loading -> Unit
                    is ApiResult.Error -> {
                        _uiState.update {
                            // Shows the exception message when present, otherwise a generic retry
                            // text.
                            if (isFront) it.copy(uploadingFront = false, toast = up.exception.message ?: "上传失败，请重试")
                            else it.copy(uploadingBack = false, toast = up.exception.message ?: "上传失败，请重试")
                        }
                    }
                    is ApiResult.Success -> applyUpload(isFront, up.data)
                }
            }
        }
    }

    private fun applyUpload(isFront: Boolean, payload: FinanceFileUploadData) {
        // ocrFlag must be exactly true; null or false resets that side to an empty
        // OpenAccountIdSide, dropping any earlier image for it.
        if (payload.ocrFlag != true) {
            _uiState.update { st ->
                if (isFront) st.copy(uploadingFront = false, toast = "身份证信息识别失败，请重新上传", front = OpenAccountIdSide())
                else st.copy(uploadingBack = false, toast = "身份证信息识别失败，请重新上传", back = OpenAccountIdSide())
            }
            return
        }
        val ocr = payload.idCardInfo
        // A photo of the wrong side is rejected without touching the side already stored.
        if (!AssistantCardLogic.isIdCardSideMatched(isFront, ocr)) {
            _uiState.update { st ->
                if (isFront) st.copy(uploadingFront = false, toast = AssistantCardLogic.idCardSideMismatchToast(true))
                else st.copy(uploadingBack = false, toast = AssistantCardLogic.idCardSideMismatchToast(false))
            }
            return
        }
        val url = payload.url?.trim().orEmpty()
        val fileId = payload.docId?.trim().orEmpty()
        // Both the url and the doc id are needed for submit to send the side, so either one blank
        // is rejected.
        if (url.isEmpty() || fileId.isEmpty()) {
            _uiState.update { st ->
                if (isFront) st.copy(uploadingFront = false, toast = "上传成功但图片信息不完整")
                else st.copy(uploadingBack = false, toast = "上传成功但图片信息不完整")
            }
            return
        }
        val side = OpenAccountIdSide(url, fileId, true, true)
        // The parsed period is only a fallback for dates missing from beginTime and endTime.
        val period = parseValidPeriod(ocr?.validPeriod)
        // One update clears the flag, stores the side, merges OCR fields, marks the source "ocr"
        // and unlocks.
        _uiState.update { st ->
            val cleared = if (isFront) st.copy(uploadingFront = false) else st.copy(uploadingBack = false)
            val withSide = if (isFront) cleared.copy(front = side) else cleared.copy(back = side)
            mergeOcr(withSide, ocr, period).copy(identitySource = "ocr", idInfoLocked = false)
        }
    }

    /**
     * Non-empty OCR values overwrite and empty ones keep the existing value, so uploading one side
     * does not erase fields filled from the other side or typed by hand.
     */
    private fun mergeOcr(st: OpenAccountIdCardUiState, info: IdCardOcrInfo?, period: Pair<String, String>): OpenAccountIdCardUiState {
        if (info == null) return st
        val name = info.name?.trim().orEmpty()
        val idNo = normalizeId(info.idCardNo)
        val address = info.address?.trim().orEmpty()
        val idStd = parseYmd8(info.beginTime).ifEmpty { period.first }
        // When validPeriod contains the escaped marker text, the end date becomes the 99991231
        // sentinel; otherwise endTime digits, then the period's end.
        val idExp = if (info.validPeriod?.contains("\u957f\u671f") == true) "99991231"
        else parseYmd8(info.endTime).ifEmpty { period.second }
        // hasAny can only turn identity visibility on; it never hides fields already shown.
        val hasAny = name.isNotEmpty() || idNo.isNotEmpty() || idStd.isNotEmpty() || idExp.isNotEmpty() || address.isNotEmpty()
        return st.copy(
            userName = name.ifEmpty { st.userName },
            idNo = idNo.ifEmpty { st.idNo },
            idStd = idStd.ifEmpty { st.idStd },
            idExp = idExp.ifEmpty { st.idExp },
            sex = info.sex?.trim().orEmpty().ifEmpty { st.sex },
            ethnicity = info.ethnicity?.trim().orEmpty().ifEmpty { st.ethnicity },
            birthDate = info.birthDate?.trim().orEmpty().ifEmpty { st.birthDate },
            address = address.ifEmpty { st.address },
            issueAuthority = info.issueAuthority?.trim().orEmpty().ifEmpty { st.issueAuthority },
            validPeriod = info.validPeriod?.trim().orEmpty().ifEmpty { st.validPeriod },
            identityInfoVisible = st.identityInfoVisible || hasAny,
        )
    }

    fun onUserNameChange(v: String) {
        if (_uiState.value.idInfoLocked) return
        _uiState.update { it.copy(userName = v) }
    }

    fun onIdNoChange(v: String) {
        if (_uiState.value.idInfoLocked) return
        // Keeps letters and digits, caps at 18 and uppercases, e.g. " 11010519491231002x " becomes
        // "11010519491231002X".
        _uiState.update { it.copy(idNo = v.filter { c -> c.isLetterOrDigit() }.take(18).uppercase()) }
    }

    fun onAddressChange(v: String) {
        if (_uiState.value.idInfoLocked) return
        _uiState.update { it.copy(address = v) }
    }

    fun onPhoneChange(v: String) {
        // Phone edits are allowed even while identity data is locked.
        _uiState.update { it.copy(phone = v.filter { c -> c.isDigit() }.take(11)) }
    }

    fun onPickIdStd(ymd: String) {
        if (_uiState.value.idInfoLocked) return
        // Only exactly eight digits after filtering are accepted, e.g. "2024-01-05" gives
        // "20240105" but "2024-1-5" gives "202415" and is ignored.
        val s = ymd.filter { it.isDigit() }.take(8)
        if (s.length == 8) _uiState.update { it.copy(idStd = s) }
    }

    fun onPickIdExp(ymd: String) {
        if (_uiState.value.idInfoLocked) return
        // Picked end dates are ignored while the state's longTerm flag is set.
        if (_uiState.value.longTerm) return
        val s = ymd.filter { it.isDigit() }.take(8)
        if (s.length == 8) _uiState.update { it.copy(idExp = s) }
    }

    fun onLongTerm(checked: Boolean) {
        if (_uiState.value.idInfoLocked) return
        // Checking stores the 99991231 sentinel; unchecking empties the end date, so a date must
        // be picked again.
        _uiState.update { it.copy(idExp = if (checked) "99991231" else "") }
    }

    fun consumeToast() {
        // toast is a one-shot value; the UI clears it here once shown.
        _uiState.update { it.copy(toast = null) }
    }

    fun consumeNavigate() {
        // Both navigation fields are cleared together, since they are set together on a successful
        // submit.
        _uiState.update { it.copy(navigateToSuccessPhone = null, successCreateTime = null) }
    }

    fun onStop() {
        // Stopping only halts the guide; onCleared destroys it and drops the reference.
        nfcSuccessCloseJob?.cancel()
        voiceGuide?.stop()
    }

    fun onVoiceToggle() {
        voiceGuide?.toggle()
    }

    override fun onCleared() {
        nfcSuccessCloseJob?.cancel()
        voiceGuide?.destroy()
        voiceGuide = null
        super.onCleared()
    }

    fun submit() {
        val s = _uiState.value
        // Returns without any request when canSubmit is false.
        if (!s.canSubmit) return
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true) }
            // The body is built from the snapshot taken before launch, so edits made after the tap
            // are not sent.
            val body = buildMap<String, Any> {
                put("name", s.userName.trim())
                put("idCardNo", normalizeId(s.idNo))
                // A side is sent only when both its doc id and url are non-blank, and its OCR flag
                // only when non-null.
                if (s.front.fileId.isNotBlank() && s.front.url.isNotBlank()) {
                    put("idCardFrontDocId", s.front.fileId)
                    put("idCardFrontUrl", s.front.url)
                    s.front.ocrFlag?.let { put("idCardFrontOcrFlag", it) }
                }
                if (s.back.fileId.isNotBlank() && s.back.url.isNotBlank()) {
                    put("idCardBackDocId", s.back.fileId)
                    put("idCardBackUrl", s.back.url)
                    s.back.ocrFlag?.let { put("idCardBackOcrFlag", it) }
                }
                put("sex", s.sex.trim())
                put("ethnicity", s.ethnicity.trim())
                // Sends birthDate as yyyyMMdd or empty, e.g. "1990-01-02" becomes "19900102".
                put("birthDate", parseYmd8(s.birthDate))
                put("address", s.address.trim())
                put("issueAuthority", s.issueAuthority.trim())
                put("validPeriod", s.validPeriod.trim())
                put("identitySource", s.identitySource.trim())
                put("idStd", s.idStd)
                put("idExp", s.idExp)
            }
            api.submitOpenAccount(body).collect { sub ->
                when (sub) {
                    is ApiResult.Loading -> Unit
                    is ApiResult.Error -> {
                        _uiState.update {
                            it.copy(loading = false, toast = sub.exception.message ?: "提交失败，请稍后重试")
                        }
                    }
                    is ApiResult.Success -> {
                        // Stops the voice guide before navigation is signalled.
                        voiceGuide?.stop()
                        val createTime = sub.data.createTime
                        val successTime = sub.data.openacctSuccessTime
                        val submitTime = sub.data.submitTime
                        // Takes the first non-blank of success, submit and create time; if all are
                        // blank, the current instant's ISO-8601 string.
                        val confirmedTime = listOf(successTime, submitTime, createTime)
                            .firstOrNull { !it.isNullOrBlank() } ?: Instant.now().toString()
                        // navigateToSuccessPhone comes from the snapshot, so the phone at tap time
                        // is what the next screen receives.
                        _uiState.update {
                            it.copy(
                                loading = false,
                                successCreateTime = confirmedTime,
                                navigateToSuccessPhone = s.phone,
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Removes all whitespace and uppercases, e.g. "1101 0519 4912 3100 2x" becomes
         * "11010519491231002X".
         */
        fun normalizeId(v: String?): String = v.orEmpty().replace(Regex("\\s"), "").uppercase()

        /**
         * Returns the first eight digits or empty, e.g. "2035-03-08 00:00:00" gives "20350308"
         * while "2035-3-8" has only six digits and gives "".
         */
        fun parseYmd8(v: String?): String {
            val d = v.orEmpty().filter { it.isDigit() }
            return if (d.length >= 8) d.take(8) else ""
        }

        // Splits a validity period into yyyyMMdd start/end; a long-term period ends at 99991231.
        fun parseValidPeriod(v: String?): Pair<String, String> {
            val text = v.orEmpty().trim()
            if (text.isEmpty()) return "" to ""
            // A long-term period keeps only its first dated part as the start, padded to two-digit
            // month and day, e.g. "2020.5.1-长期" gives "20200501" to "99991231"; no date gives an
            // empty start.
            if (text.contains("长期")) {
                val start = Regex("(\\d{4})[.\\-/](\\d{1,2})[.\\-/](\\d{1,2})").find(text)
                    ?.let { "${it.groupValues[1]}${it.groupValues[2].padStart(2, '0')}${it.groupValues[3].padStart(2, '0')}" }
                    .orEmpty()
                return start to "99991231"
            }
            // Otherwise it collects every date written with dot, dash or slash separators; with
            // two or more, the first and last are padded, e.g. "2015.03.08-2035.3.8" gives
            // "20150308" to "20350308".
            val result = Regex("\\d{4}[.\\-/]\\d{1,2}[.\\-/]\\d{1,2}").findAll(text).map { it.value }.toList()
            if (result.size >= 2) {
                fun to8(s: String): String {
                    val m = Regex("(\\d{4})[.\\-/](\\d{1,2})[.\\-/](\\d{1,2})").find(s) ?: return ""
                    return "${m.groupValues[1]}${m.groupValues[2].padStart(2, '0')}${m.groupValues[3].padStart(2, '0')}"
                }
                return to8(result[0]) to to8(result.last())
            }
            // Unseparated text needs at least 16 digits and splits into the first and last eight,
            // e.g. "2015030820350308"; anything shorter gives an empty pair.
            val digits = text.filter { it.isDigit() }
            return if (digits.length >= 16) {
                digits.take(8) to digits.takeLast(8)
            } else {
                "" to ""
            }
        }
    }
}
