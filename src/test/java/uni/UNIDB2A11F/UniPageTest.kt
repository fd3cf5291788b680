package uni.UNIDB2A11F

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quavalia.commom.storage.MMKVHelper
import io.dcloud.uniapp.UniRuntime
import io.dcloud.uniapp.framework.PageStack
import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.runtime.UniInputEventDetail
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uniapp.vue.callFn
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration

/** Drives the page the uni runtime shows: read its texts, tap a text, type into a field; the stand-in server runs. */
abstract class UniPageTest {
    protected lateinit var server: StubServer

    @Before fun startServer() {
        MMKVHelper.init(ApplicationProvider.getApplicationContext())
        com.quavalia.commom.model.UserManager.logout()
        server = StubServer.startLocal()
    }
    @After fun stopServer() { UniRuntime.reset(); sdkInitialized = false; sdkToken = null; server.stop() }

    protected fun page(): VNode = PageStack.top!!.subTree!!
    protected fun texts() = page().texts()
    protected fun route() = PageStack.top?.let { PageStack.routeOf(it) }
    protected fun waitFor(what: String, cond: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            Thread.sleep(30)
        }
        throw AssertionError("timed out waiting for $what; screen: ${texts()}")
    }
    protected fun find(pred: (VNode) -> Boolean): Pair<VNode, List<VNode>> {
        var hit: Pair<VNode, List<VNode>>? = null
        page().walk({ n, path -> if (hit == null && pred(n)) hit = n to path })
        return hit ?: throw AssertionError("not on screen; screen: ${texts()}")
    }
    /** Taps a text: the nearest node above it with an onClick handler gets the tap. */
    protected fun tap(text: String) {
        val (n, path) = find { it.text == text }
        val target = (path + n).last { it.props["onClick"] != null }
        callFn(target.props["onClick"], null)
    }
    /** Taps [button] on the modal the page shows over the mini-app's screen. */
    protected fun tapDialog(button: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() as android.app.AlertDialog
        listOf(android.app.AlertDialog.BUTTON_POSITIVE, android.app.AlertDialog.BUTTON_NEGATIVE).map { dialog.getButton(it) }
            .first { it?.text == button }.performClick()
    }
    protected fun type(placeholder: String, value: String) {
        val (n, _) = find { it.props["placeholder"] == placeholder && it.props["onInput"] != null }
        callFn(n.props["onInput"], UniInputEvent(UniInputEventDetail(value)))
    }
    /** Taps the [nth] node with an onClick handler whose class names [cls] (icon buttons without text). */
    protected fun tapClass(cls: String, nth: Int = 0) {
        val hits = ArrayList<VNode>()
        page().walk({ n, _ -> if (n.props["onClick"] != null && n.props["class"]?.toString()?.split(" ")?.contains(cls) == true) hits += n })
        callFn((hits.getOrNull(nth) ?: throw AssertionError("no $cls #$nth; screen: ${texts()}")).props["onClick"], null)
    }
}
