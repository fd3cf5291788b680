/*
 * Opens the /main/act route on the wallet tab with the CLEAR_TOP and SINGLE_TOP flags, then
 * finishes the calling Activity.
 */
@file:JvmName("FinanceHomeNavKt")

package com.quavalia.feature_finance.ui.common

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter

/** 跳转主页的钱包 tab，并结束当前 Activity。 */
fun Activity.navigateFinanceHome() {
  ARouter.getInstance()
    .build("/main/act")
    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    .withString("extra_target_tab_name", "wallet")
    .navigation(this)
  finish()
}
