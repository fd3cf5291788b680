/*
 * Opened by tapping a push notification. It decodes the Base64 "pushData" extra, parses it with
 * gson into PushData and routes by type. Care messages start the splash if it has not run, then go
 * to PushRepository. Other types are kept in PushUtils and opened at once when MainActivity is up,
 * otherwise the splash is started.
 */
package com.quavalia.aicompanion.push

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.quavalia.aicompanion.MainActivity
import com.quavalia.aicompanion.SplashActivity
import com.quavalia.commom.base.BaseLibAct
import com.quavalia.commom.data.PushData
import com.quavalia.commom.data.PushType
import com.quavalia.commom.ext.gson
import com.quavalia.commom.repository.PushRepository
import com.quavalia.commom.tools.ActivityUtils
import com.quavalia.commom.tools.log.JLog
import com.quavalia.commom.tools.other.Base64Utils

/**
 * 处理通知点击携带的推送数据，然后关闭自身
 */
class PushActivity : BaseLibAct() {
    private val tag = "PushActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getScheme(this.intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getScheme(intent)
    }

    /**
     * Every path ends in finish(), including the early returns and the catch, so a bad or missing
     * payload just closes the activity.
     */
    fun getScheme(intent: Intent?) {
        if (intent != null) {
            try {
                val jsonData = intent.getStringExtra("pushData").toString()
                JLog.i(tag, "jsonData:$jsonData")
                if (TextUtils.isEmpty(jsonData)) {
                    finish()
                    return
                }
                val jsonStr = Base64Utils.base64Decode(jsonData)
                JLog.i(tag, "jsonStr:$jsonStr")
                val pushData = gson.fromJson(jsonStr, PushData::class.java)
                if (pushData == null) {
                    finish()
                    return
                }
                if (pushData.type == PushType.CARE.value) {
                    // PushUtils.splashInit is the only guard, so the splash is started whenever
                    // that flag is still false.
                    if (!PushUtils.splashInit) {
                        val launchIntent = Intent(this, SplashActivity::class.java)
                        startActivity(launchIntent)
                    }
                    PushRepository.tryPostMessage(pushData)
                } else {
                    // Stored before the check so the data waits in PushUtils until jumpScheme
                    // opens its scheme and clears it.
                    PushUtils.setSchemeDataJson(pushData)
                    if (ActivityUtils.isActivityInitialized(MainActivity::class.java)) {
                        PushUtils.jumpScheme()
                    } else {
                        if (!PushUtils.splashInit) {
                            val launchIntent = Intent(this, SplashActivity::class.java)
                            startActivity(launchIntent)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        finish()
    }
}
