/*
 * Wraps the view model's onAddressChange, bound once at construction, as a (String) -> Unit
 * function object.
 */
package com.quavalia.feature_finance.ui.openaccount

private class AddressChangeFunction(vm: OpenAccountIdCardViewModel) : (String) -> Unit {
    private val onAddressChange = vm::onAddressChange
    override fun invoke(value: String) = onAddressChange(value)
}
