package com.quavalia.commom.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.quavalia.commom.tools.BaseApp

/**
 * The root of the app's activities: the app-wide base context (BaseApp) and ARouter's injection of
 * the @Autowired extras before subclasses read them.
 */
abstract class BaseLibAct : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(BaseApp.wrapBaseContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }
}
