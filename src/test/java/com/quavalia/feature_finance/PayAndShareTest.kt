/*
 * Checks that WeChat pay and mini-program share results come back through the app's WeChat entry
 * activities, with no server involved. Each test starts the provider call with async inside
 * runBlocking and yields once, so the call runs on the same thread until it suspends. The test
 * then takes the entry activity intent that Robolectric recorded, builds that activity through
 * setup so it handles the intent, and awaits the result.
 */
package com.quavalia.feature_finance

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.wxapi.WXEntryActivity
import com.quavalia.aicompanion.wxapi.WXPayEntryActivity
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.business_share_pay.data.ShareStatus
import com.quavalia.business_share_pay.data.WeChatPayRequest
import com.quavalia.commom.storage.MMKVHelper
import com.quavalia.commom.tools.ToolApp
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayAndShareTest {
    private lateinit var app: Application

    @Before fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        ToolApp.onCreate(app)
        MMKVHelper.init(app)
        WeChatConfig.init(app)
    }

    @Test fun wechatPayComesBackThroughThePayPageAsNotPaid() = runBlocking {
        val pay = async {
            WeChatProvider.payAndAwait(
                WeChatPayRequest(WeChatConfig.WECHAT_APP_ID, "p1", "wx-prepay-1", nonceStr = "n1", timeStamp = "1700000000", sign = "s1"),
                timeoutMs = 5_000,
            )
        }
        yield()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WXPayEntryActivity::class.java.name, intent.component?.className)
        // setup runs the entry page through create, start and resume with the recorded intent; the
        // awaited pay call gets its result from this page.
        Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup()
        val (sent, result) = pay.await()
        assertTrue(sent)
        assertEquals(PayStatus.CANCELLED, result?.status)
    }

    @Test fun shareComesBackThroughTheEntryPage() = runBlocking {
        // Collection starts before the share is sent, so a collector is already waiting when the
        // entry page reports the result.
        val share = async { WeChatProvider.shareResultFlow.first() }
        yield()
        var sent = false
        WeChatProvider.shareMiniProgram("pages/index/index", "分享", android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)) { sent = it }
        assertTrue(sent)
        Robolectric.buildActivity(WXEntryActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        assertEquals(ShareStatus.ACCEPTED, share.await().status)
    }
}
