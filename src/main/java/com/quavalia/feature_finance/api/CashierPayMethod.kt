/*
 * Carries the data of one payment option: display text, availability, ordering, balance and frozen
 * figures, and whether it can be combined with others.
 */
package com.quavalia.feature_finance.api

/**
 * Every property is nullable and defaults to null, so callers must handle absent values.
 */
data class CashierPayMethod(
    val channel: String? = null,
    val tool: String? = null,
    val group: String? = null,
    val name: String? = null,
    val subTitle: String? = null,
    val icon: String? = null,
    val enabled: Boolean? = null,
    val reason: String? = null,
    val sort: Int? = null,
    val agreeNo: String? = null,
    val defaultSelected: Boolean? = null,
    val availableBalance: Double? = null,
    val frozenAmount: Double? = null,
    val holdFrozenSeconds: Long? = null,
    val supportCombination: Boolean? = null
)
