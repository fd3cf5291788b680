/*
 * Wraps the view model's onUserNameChange as a (String) -> Unit, forwarding each value unchanged.
 */
package com.quavalia.feature_finance.ui.openaccount

private class UserNameChangeFunction(vm: OpenAccountIdCardViewModel) : (String) -> Unit {
    private val onUserNameChange = vm::onUserNameChange
    override fun invoke(value: String) = onUserNameChange(value)
}
