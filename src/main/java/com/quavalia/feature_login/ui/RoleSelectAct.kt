package com.quavalia.feature_login.ui

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.base.BaseComposeAct
import com.quavalia.commom.constant.ARouterConstant
import com.quavalia.commom.service.ILoginService
import com.quavalia.commom.tools.ARouterUtils

/** 选择角色 (/login/role): hosts the role list, as the other role entries show it; a chosen role goes home. */
@Route(path = ARouterConstant.ROLE_SELECT_ACT)
class RoleSelectAct : BaseComposeAct() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        ARouter.getInstance().navigation(ILoginService::class.java).showRoleListDialogFragment(supportFragmentManager,
            onSetRoleSuccess = { ARouterUtils.openActivity("/main/act") {}; finish() },
            onDialogDismiss = { _, _ -> finish() })
    }
}
