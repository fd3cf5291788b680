/*
 * Holds a user's finance profile as read from JSON by Gson: names, phone numbers, account and card
 * status, identity-document details and address, with masked variants kept as separate fields.
 * Every property is nullable and defaults to null, so a key missing from the payload leaves its
 * field null.
 */
package com.quavalia.feature_finance.data

import com.google.gson.annotations.SerializedName

/**
 * Most properties accept both the camelCase name and a snake_case alternate. The fields typed Any?
 * take whatever JSON type arrives; with Gson's default handling, a number becomes a Double, text a
 * String and true or false a Boolean.
 */
data class FinanceUserInfo(
    @SerializedName(value = "userName", alternate = ["user_name"])
    val userName: String? = null,
    @SerializedName(value = "regPhone", alternate = ["reg_phone"])
    val regPhone: String? = null,
    @SerializedName(value = "regPhoneMasked", alternate = ["reg_phone_masked"])
    val regPhoneMasked: String? = null,
    @SerializedName(value = "mobile")
    val mobile: String? = null,
    @SerializedName(value = "phone")
    val phone: String? = null,
    @SerializedName(value = "openacctStatus", alternate = ["openacct_status"])
    val openacctStatus: Any? = null,
    @SerializedName(value = "regPhoneVerifyStatus", alternate = ["reg_phone_verify_status"])
    val regPhoneVerifyStatus: Any? = null,
    @SerializedName(value = "linkedAcctNoMasked", alternate = ["linked_acct_no_masked"])
    val linkedAcctNoMasked: String? = null,
    @SerializedName(value = "gender")
    val gender: Any? = null,
    @SerializedName(value = "idType", alternate = ["id_type"])
    val idType: String? = null,
    @SerializedName(value = "idNoMasked", alternate = ["id_no_masked"])
    val idNoMasked: String? = null,
    @SerializedName(value = "idExp", alternate = ["id_exp"])
    val idExp: String? = null,
    @SerializedName(value = "idStd", alternate = ["id_std"])
    val idStd: String? = null,
    @SerializedName(value = "validPeriod", alternate = ["valid_period"])
    val validPeriod: String? = null,
    @SerializedName(value = "address")
    val address: String? = null,
    @SerializedName(value = "cardBound", alternate = ["card_bound"])
    val cardBound: Any? = null,
)
