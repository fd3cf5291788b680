// Stand-in for the uni-app x framework: the options of uni.setNavigationBarColor / setNavigationBarTitle.
package io.dcloud.uniapp.framework.extapi

open class SetNavigationBarColorOptions(var frontColor: String, var backgroundColor: String, var success: ((Any?) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
open class SetNavigationBarTitleOptions(var title: String, var success: ((Any?) -> Unit)? = null, var fail: ((Any?) -> Unit)? = null, var complete: ((Any?) -> Unit)? = null)
