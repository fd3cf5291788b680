/*
 * Immutable screen state for the ID card upload step: both card sides, the recognized identity
 * fields, flags for showing and locking those fields, and the NFC check results.
 */
package com.quavalia.feature_finance.data

/**
 * Every property has a default, so IdCardUploadUi() gives the starting state.
 */
data class IdCardUploadUi(
    val front: IdCardSideUi = IdCardSideUi(),
    val back: IdCardSideUi = IdCardSideUi(),

    val userName: String = "",
    val idNo: String = "",
    val idStd: String = "",
    val idExp: String = "",
    val address: String = "",

    /** 识别字段区域是否展示 */
    val idInfoVisible: Boolean = false,

    /** 识别写入来源（用于条件渲染）
     * 说明：
     * - none: 未开始/未识别
     */
    val idInfoSource: String = "none",

    /** 识别字段是否锁定不可编辑 */
    val idInfoLocked: Boolean = false,

    /** NFC 设备支持检测结果 */
    val nfcSupportChecked: Boolean = false,
    val nfcSupported: Boolean = false
)
