/*
 * Persists the user's privacy-agreement choice as an Int in its own MMKV store. Only the value 1
 * counts as agreed; the default 0 means not agreed.
 */
package com.quavalia.commom

import com.google.gson.reflect.TypeToken
import com.quavalia.commom.storage.MMKVDelegate

object PrivacyAgreement {
    private const val MMKV_ID = "privacy_protocol"
    private const val KEY_AGREEMENT_STATUS = "privacy_status"

    // 变量名: agreementStatus (业务中直接用)
    // 规则: MMKV_ID (文件名), KEY_AGREEMENT_STATUS (键名)
    // 类型: Int
    private var agreementStatus by MMKVDelegate<Int>(
        mmkvId = MMKV_ID,
        key = KEY_AGREEMENT_STATUS,
        defaultValue = 0,
        type = object : TypeToken<Int>() {}.type
    )

    fun hasAgreed(): Boolean = agreementStatus == 1

    fun setAgreed() {
        agreementStatus = 1
    }

    /**
     * Writing 0 makes hasAgreed return false again.
     */
    fun reset() {
        agreementStatus = 0
    }
}
