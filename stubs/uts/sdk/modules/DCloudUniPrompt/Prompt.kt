// Stand-in for the uni-app x prompt module: the options of uni.showToast and uni.showModal.
package uts.sdk.modules.DCloudUniPrompt

open class ShowToastOptions(var title: String, var icon: String? = null, var duration: Number? = null, var image: String? = null, var mask: Boolean? = null, var position: String? = null, var success: ((Any?) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
open class ShowModalResult(var confirm: Boolean, var cancel: Boolean, var content: String? = null)
/**
 * Unlike uni-app's showModal options, this stub has no cancelColor, confirmColor, editable or
 * placeholderText.
 */
open class ShowModalOptions(var title: String? = null, var content: String? = null, var showCancel: Boolean? = null, var cancelText: String? = null, var confirmText: String? = null, var success: ((ShowModalResult) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
