/*
 * Wraps the view model's onIdNoChange as a (String) -> Unit function object.
 */
package com.quavalia.feature_finance.ui.openaccount

private class IdNoChangeFunction(vm: OpenAccountIdCardViewModel) : (String) -> Unit {
    private val onIdNoChange = vm::onIdNoChange
    override fun invoke(value: String) = onIdNoChange(value)
}
