/*
 * Wraps the view model's onLongTerm as a (Boolean) -> Unit function object.
 */
package com.quavalia.feature_finance.ui.openaccount

private class LongTermChangeFunction(vm: OpenAccountIdCardViewModel) : (Boolean) -> Unit {
    private val onLongTerm = vm::onLongTerm
    override fun invoke(value: Boolean) = onLongTerm(value)
}
