/*
 * Kinds of settings rows, used as the type of a SettingItemBean.
 */
package com.quavalia.feature_login.data.model

enum class SettingItemType {
    ROLE_MANAGE,
    ACCOUNT_MANAGE,
    ENV_SWITCH
}
