// Stand-in for the uni-app x loading module: the options of uni.showLoading.
package uts.sdk.modules.DCloudUniShowLoading

open class ShowLoadingOptions(var title: String? = null, var mask: Boolean? = null, var success: ((Any?) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
