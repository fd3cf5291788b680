/*
 * Holds the whole state of the ID-card account-opening screen as one immutable value: the phone,
 * both uploaded card sides, the recognized identity fields, upload and NFC-sheet progress flags,
 * and one-shot events such as the toast and navigation. Derived properties recompute submit
 * readiness and display dates on each read instead of storing them. The companion supplies the
 * sheet hint texts, the phone and ID patterns, and the date formatter that the display properties
 * share.
 */
package com.quavalia.feature_finance.ui.openaccount

import com.quavalia.feature_finance.ui.verify.NfcSheetVisualState
import com.quavalia.feature_finance.ui.verify.VerifyUploadMode

data class OpenAccountIdCardUiState(
    val phone: String = "",
    val nfcSupportChecked: Boolean = false,
    val nfcSupported: Boolean = false,
    val mode: VerifyUploadMode = VerifyUploadMode.Ocr,
    val front: OpenAccountIdSide = OpenAccountIdSide(),
    val back: OpenAccountIdSide = OpenAccountIdSide(),
    val userName: String = "",
    val idNo: String = "",
    val idStd: String = "",
    val idExp: String = "",
    val sex: String = "",
    val ethnicity: String = "",
    val birthDate: String = "",
    val address: String = "",
    val issueAuthority: String = "",
    val validPeriod: String = "",
    val identityInfoVisible: Boolean = false,
    val identitySource: String = "",
    val idInfoLocked: Boolean = false,
    val uploadingFront: Boolean = false,
    val uploadingBack: Boolean = false,
    val loading: Boolean = false,
    val showNfcSheet: Boolean = false,
    val nfcReading: Boolean = false,
    val nfcQuerying: Boolean = false,
    val nfcSheetState: NfcSheetVisualState = NfcSheetVisualState.Ready,
    val nfcSheetHint: String = NFC_READY,
    val switchToOcrDialog: Boolean = false,
    val toast: String? = null,
    val navigateToSuccessPhone: String? = null,
    val successCreateTime: String? = null,
    val voicePlaying: Boolean = false,
) {
    // "99991231" marks an ID card that never expires
    val longTerm: Boolean get() = idExp == "99991231"

    /**
     * True only when both sides have a file id and url, the name and address are long enough, the
     * ID number and phone match their patterns, both dates are exactly 8 characters, and no upload
     * or load is running.
     */
    val canSubmit: Boolean
        get() {
            val normalizedName = userName.trim()
            val normalizedAddress = address.trim()
            // Strips all whitespace and uppercases, so "11010119900101123 x" becomes
            // "11010119900101123X" before ID_RE is applied.
            val normalizedIdNo = idNo.replace(Regex("\\s"), "").uppercase()
            return front.fileId.isNotBlank() &&
                front.url.isNotBlank() &&
                back.fileId.isNotBlank() &&
                back.url.isNotBlank() &&
                isMeaningfulText(normalizedName, 2) &&
                ID_RE.matches(normalizedIdNo) &&
                idStd.length == 8 &&
                idExp.length == 8 &&
                isMeaningfulText(normalizedAddress, 4) &&
                PHONE_RE.matches(phone) &&
                !uploadingFront &&
                !uploadingBack &&
                !loading
        }

    val idStdDisplay: String get() = formatDate(idStd)
    val idExpDisplay: String get() = formatDate(idExp)

    /**
     * Length is counted after trimming, so "  A " has length 1 and fails a minimum of 2.
     */
    private fun isMeaningfulText(value: String, minLength: Int): Boolean {
        val v = value.trim()
        return v.length >= minLength && v.any { !it.isWhitespace() }
    }

    companion object {
        const val NFC_READY = "请将证件放在图示位置，静置3秒"
        const val NFC_READING = "读卡中，请勿移动身份证"
        const val NFC_QUERY = "读取成功，正在获取身份信息"
        const val NFC_SUCCESS = "读取成功"
        const val NFC_FAILED = "读取证件失败，请重新读取"
        const val OCR_FAILED = "身份证信息识别失败，请重新上传"

        /**
         * The phone is not trimmed first, so a stray space makes it fail.
         */
        val PHONE_RE = Regex("""^1[3-9]\d{9}$""")
        val ID_RE = Regex("""^\d{17}[\dXx]$""")

        /** Formats a yyyyMMdd date as yyyy.MM.dd; returns "" for anything else. */
        fun formatDate(value: String): String {
            val v = value.trim()
            // The never-expires marker maps to the long-term label before the digit check.
            if (v == "99991231") return "长期有效"
            if (v.length != 8 || v.any { !it.isDigit() }) return ""
            // Slices positions 0-3, 4-5 and 6-7, so "12345678" becomes "1234.56.78".
            return "${v.slice(0..3)}.${v.slice(4..5)}.${v.slice(6..7)}"
        }
    }
}
