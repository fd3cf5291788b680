// Stand-in for the uni-app x clipboard module: the options of uni.setClipboardData.
package uts.sdk.modules.DCloudUniClipboard

open class SetClipboardDataSuccess
open class SetClipboardDataOptions(var data: String, var showToast: Boolean? = null, var success: ((SetClipboardDataSuccess) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
