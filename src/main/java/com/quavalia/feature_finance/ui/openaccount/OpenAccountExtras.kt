/*
 * String key constants for the phone, registered phone and submit time extras.
 */
package com.quavalia.feature_finance.ui.openaccount

object OpenAccountExtras {

    const val EXTRA_PHONE = "phone"

    const val EXTRA_REG_PHONE = "regPhone"

    const val EXTRA_SUBMIT_TIME = "submitTime"
}
