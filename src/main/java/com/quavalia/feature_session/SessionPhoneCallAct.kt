/*
 * Hosts one SessionPhoneCallFragment full screen, with window transition animations turned off on
 * entry and on exit. setup reuses a fragment already in the container or adds a new one. The
 * stored reference is used to pass activity results on to that fragment.
 */
package com.quavalia.feature_session

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.quavalia.commom.base.BaseAct
import com.quavalia.feature_session.fragment.SessionPhoneCallFragment

class SessionPhoneCallAct : BaseAct() {

    private var mFragment: SessionPhoneCallFragment? = null
    override var fullScreen: Boolean = true

    override fun setupContentView() {
        val container = FrameLayout(this).apply {
            id = android.R.id.content
        }
        setContentView(container)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing zero for both animation resources disables the enter animation for this
        // activity.
        overridePendingTransition(0, 0)
    }

    override fun setup() {
        // 先查找是否已经有 fragment 了，避免 NPE 和重复添加
        supportFragmentManager.findFragmentById(android.R.id.content)
            ?.let {
                // 如果找到了已有的 fragment，使用它
                if (it is SessionPhoneCallFragment) {
                    mFragment = it
                    // A plain return works inside the inline let and leaves setup without adding a
                    // second fragment.
                    return
                }
            }

        // 如果没有找到，创建新的 fragment
        val fragment = SessionPhoneCallFragment()
        mFragment = fragment

        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commit()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so that the exit transition is suppressed too.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int = 0

}
