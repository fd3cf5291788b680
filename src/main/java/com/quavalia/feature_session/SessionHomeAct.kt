/*
 * Hosts one SessionHomeFragment full screen and forwards touch events, new intents and activity
 * results to it. setup reuses a fragment restored into the container or adds a new one. mFragment
 * stays null until setup runs, so any forwarding before then is skipped.
 */
package com.quavalia.feature_session

import android.content.Intent
import android.view.MotionEvent
import android.widget.FrameLayout
import com.quavalia.commom.base.BaseAct
import com.quavalia.feature_session.fragment.SessionHomeFragment

open class SessionHomeAct : BaseAct() {

    private var mFragment: SessionHomeFragment? = null
    override var fullScreen: Boolean = true

    override fun setupContentView() {
        val container = FrameLayout(this).apply {
            id = android.R.id.content
        }
        setContentView(container)
    }

    override fun setup() {
        // 先查找是否已经有 fragment 了，避免 NPE 和重复添加
        supportFragmentManager.findFragmentById(android.R.id.content)
            ?.let {
                // 如果找到了已有的 fragment，使用它
                if (it is SessionHomeFragment) {
                    mFragment = it
                    // let is inline, so this labelled return leaves setup itself and no second
                    // fragment is added. A restored fragment of another type falls through and is
                    // replaced.
                    return@setup
                }
            }

        // 如果没有找到，创建新的 fragment
        val fragment = SessionHomeFragment()
        mFragment = fragment

        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commit()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The fragment sees each event before normal dispatch. Its return value is ignored, so it
        // cannot consume the event.
        mFragment?.handleActivityDispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mFragment?.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getLayoutId(): Int = 0

}
