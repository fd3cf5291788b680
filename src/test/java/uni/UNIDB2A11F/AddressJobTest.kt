/*
 * Runs the uni-app address pages inside UniAppActivity, using the page helpers, the test server
 * and its store from UniPageTest. Each test first sets the page the host wants to open, then
 * builds the activity, then initialises the SDK through HostSdkBridge. After that it taps and
 * types through the pages and checks either the page stack or the server's store, which holds
 * addresses under the token given at init. The remaining tests call the address helpers and the
 * pending-page dispatch directly.
 */
package uni.UNIDB2A11F

import io.dcloud.uniapp.UniAppActivity
import io.dcloud.uniapp.extapi.UniApiState
import io.dcloud.uniapp.framework.PageStack
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AddressJobTest : UniPageTest() {
    /** The host opens the address book; a new address is added with the region picker and becomes the default. */
    @Test fun hostOpensAddressBookAndAddsAnAddress() {
        HostSdkBridge.setOpenPageFromHost("mall/address-list", UTSJSONObject())
        Robolectric.buildActivity(UniAppActivity::class.java).setup()
        HostSdkBridge.initFromHost("test", "android", "1.0", "dev", QuavaliaSdkHooks(), "token-a")
        // initFromHost comes after setOpenPageFromHost, so the pending address list is there to
        // dispatch.
        assertTrue(HostSdkBridge.tryDispatchHostOpenPage())
        waitFor("empty address book") { "暂无地址" in texts() }

        tap("添加新地址")
        waitFor("address form") { PageStack.routeOf(PageStack.top!!) == "pages/sdk/mall/address-add" }
        type("请输入收件人姓名", "张三")
        type("请输入手机号码", "13800000000")
        type("街道、楼牌号等详细信息", "科技园1号")
        // Taps the region field on each poll until provinces show, so a tap that opened nothing is
        // retried.
        waitFor("region picker") { if ("广东省" !in texts()) tap("请选择省市区"); "广东省" in texts() }
        tap("广东省"); waitFor("cities") { "深圳市" in texts() }
        tap("深圳市"); waitFor("districts") { "南山区" in texts() }
        tap("南山区")
        waitFor("region chosen") { texts().any { it.contains("南山区") } && "广东省" !in texts() }
        tap("保存地址")

        waitFor("back on the list with the new address") {
            // Because && binds tighter than ||, this waits for either a single page left on the
            // stack, or the list on top already showing the new entry.
            PageStack.pages.size == 1 || PageStack.routeOf(PageStack.top!!) == "pages/sdk/mall/address-list" && "张三 13800000000" in texts()
        }
        waitFor("list reloaded") { "张三 13800000000" in texts() }
        assertTrue(texts().any { it.contains("广东省 深圳市 南山区 科技园1号") })
        assertTrue("默认" in texts())
        @Suppress("UNCHECKED_CAST")
        val book = (server.store["uni.addresses"] as Map<String, List<Map<String, Any?>>>)["token-a"]!!
        assertEquals(1, book.size)
        assertEquals("南山区", book[0]["district"])
        // The form was not told to make this address the default, yet the only address is stored
        // with isDefault set to 1.
        assertEquals(1, book[0]["isDefault"])
    }

    /** A second tap on 保存地址 while the page waits to go back after the save adds no second address. */
    @Test fun aSecondSaveTapBeforeThePageLeavesAddsNoDuplicate() {
        HostSdkBridge.setOpenPageFromHost("mall/address-list", UTSJSONObject())
        Robolectric.buildActivity(UniAppActivity::class.java).setup()
        HostSdkBridge.initFromHost("test", "android", "1.0", "dev", QuavaliaSdkHooks(), "token-a")
        assertTrue(HostSdkBridge.tryDispatchHostOpenPage())
        waitFor("empty address book") { "暂无地址" in texts() }
        tap("添加新地址")
        waitFor("address form") { PageStack.routeOf(PageStack.top!!) == "pages/sdk/mall/address-add" }
        type("请输入收件人姓名", "张三")
        type("请输入手机号码", "13800000000")
        type("街道、楼牌号等详细信息", "科技园1号")
        waitFor("region picker") { if ("广东省" !in texts()) tap("请选择省市区"); "广东省" in texts() }
        tap("广东省"); waitFor("cities") { "深圳市" in texts() }
        tap("深圳市"); waitFor("districts") { "南山区" in texts() }
        tap("南山区")
        waitFor("region chosen") { texts().any { it.contains("南山区") } && "广东省" !in texts() }
        // Clearing the toast first makes the wait below match only this save's 添加成功.
        UniApiState.lastToast = null
        tap("保存地址")
        waitFor("saved") { UniApiState.lastToast == "添加成功" }
        // This tap lands after the success toast but before the page goes back, the window in
        // which a duplicate could be posted.
        tap("保存地址")
        waitFor("back on the list") { PageStack.routeOf(PageStack.top!!) == "pages/sdk/mall/address-list" && "张三 13800000000" in texts() }
        @Suppress("UNCHECKED_CAST")
        assertEquals(1, (server.store["uni.addresses"] as Map<String, List<Map<String, Any?>>>)["token-a"]!!.size)
    }

    @Test fun phoneCheckAndSubmitParams() {
        assertTrue(isValidPhone("13800000000"))
        assertFalse(isValidPhone("1380000000"))
        assertFalse(isValidPhone("23800000000"))
        // The boolean isDefault is sent as the number 1, and the region labels fill province, city
        // and district in order.
        val p = buildAddressSubmitParams(_uO("realName" to "李四", "isDefault" to true), buildAreaDataFromRegionLabels(_uA("浙江省", "杭州市", "西湖区")))
        assertEquals(listOf("浙江省", "杭州市", "西湖区", 1), listOf(p["province"], p["city"], p["district"], p["isDefault"]))
        // The empty name and phone do not appear; the text is the three region parts and the
        // detail joined by spaces.
        assertEquals("浙江省 杭州市 西湖区 x", formatAddressText(Address(addressId = 1, realName = "", phone = "", province = "浙江省", city = "杭州市", district = "西湖区", detail = "x")))
    }

    /** A host page waits until the SDK is initialised and is dispatched once. */
    @Test fun pendingHostPageIsDispatchedOnce() {
        HostSdkBridge.setOpenPageFromHost("mall/address-list", null)
        // Dispatch fails before the SDK is initialised, and the page stays pending.
        assertFalse(HostSdkBridge.tryDispatchHostOpenPage())
        Robolectric.buildActivity(UniAppActivity::class.java).setup()
        // Passing a null token still lets the pending page open by itself once init runs.
        HostSdkBridge.initFromHost("test", "android", "1.0", "dev", QuavaliaSdkHooks(), null)
        waitFor("address list") { PageStack.routeOf(PageStack.top!!) == "pages/sdk/mall/address-list" }
        assertFalse(hasPendingHostOpenPage())
        // The call still returns true but opens no second page, as the stack size of 1 shows.
        assertTrue(HostSdkBridge.tryDispatchHostOpenPage())
        assertEquals(1, PageStack.pages.size)
    }
}
