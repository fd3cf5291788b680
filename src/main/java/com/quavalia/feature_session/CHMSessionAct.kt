/*
 * Hosts one CHMSessionFragment full screen, built for the scene type read from the launching
 * intent. setupContentView creates the container that setup later fills. setup keeps a reference
 * to the fragment so that new intents and activity results reaching the activity are passed on to
 * it.
 */
package com.quavalia.feature_session

import android.content.Intent
import android.widget.FrameLayout
import com.quavalia.commom.base.BaseAct
import com.quavalia.feature_session.data.SessionSceneType
import com.quavalia.feature_session.fragment.CHMSessionFragment

open class CHMSessionAct : BaseAct() {

    companion object {
        /**
         * Intent extra key read in setup, holding the scene type as a string.
         */
        const val EXTRA_SCENE_TYPE = "extra_scene_type"
    }

    private var mFragment: CHMSessionFragment? = null
    override var fullScreen: Boolean = true

    override fun setupContentView() {
        val container = FrameLayout(this).apply {
            id = android.R.id.content
        }
        setContentView(container)
    }

    override fun setup() {
        val sceneTypeString = intent.getStringExtra(EXTRA_SCENE_TYPE)
        // Falls back to SESSION_CALL whenever fromString returns null.
        val sceneType = SessionSceneType.fromString(sceneTypeString) ?: SessionSceneType.SESSION_CALL

        // After recreation the fragment manager restores the earlier fragment into this container,
        // so a new one is added only when none is found there.
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            val fragment = CHMSessionFragment.newInstance(sceneType)
            mFragment = fragment
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit()
        } else {
            // The as? cast leaves mFragment null if the restored fragment is of another type, and
            // the forwarding below then does nothing.
            mFragment = supportFragmentManager.findFragmentById(android.R.id.content) as? CHMSessionFragment
        }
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
