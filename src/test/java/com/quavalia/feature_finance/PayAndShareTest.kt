package com.quavalia.feature_finance

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.quavalia.aicompanion.wxapi.WXPayEntryActivity
import com.quavalia.business_share_pay.WeChatConfig
import com.quavalia.business_share_pay.WeChatProvider
import com.quavalia.business_share_pay.data.PayStatus
import com.quavalia.business_share_pay.data.WeChatPayRequest
import com.quavalia.commom.tools.ToolApp
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PayAndShareTest {
    @Before fun setUp() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        ToolApp.onCreate(app)
        WeChatConfig.init(app)
    }

    @Test fun wechatPayWithoutWeChatIsNotPaid() = runBlocking {
        val (sent, result) = WeChatProvider.payAndAwait(WeChatPayRequest(appId = WeChatConfig.WECHAT_APP_ID, partnerId = "p1", prepayId = "wx-prepay-1", nonceStr = "n1", timeStamp = "1700000000", sign = "s1"), timeoutMs = 1_000)
        assertFalse(sent)
        assertNull(result)
    }

    @Test fun payCallbackPageHandsTheAnswerToTheProvider() = runBlocking {
        val waiter = async { WeChatProvider.payResultFlow.first() }
        yield()
        val page = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        page.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        val result = waiter.await()
        assertEquals(PayStatus.CANCELLED, result.status)
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, result.errCode)
    }
}
