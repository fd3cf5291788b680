package com.quavalia.aicompanion

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.hasSetTextAction
import androidx.core.view.drawToBitmap
import androidx.test.core.app.ApplicationProvider
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.FinanceRoutes
import stubs.server.StubServer
import java.io.File

/**
 * The start command: runs the app from its manifest under Robolectric with the stand-in server.
 * -Dapp.start=<activity class or ARouter path> (default: the launcher), -Dapp.steps="tap:TEXT;type:TEXT;back;wait"
 * (steps split on ';'; `code` types the SMS code the stand-in server last sent; tap also finds a content description or an empty field's hint,
 * on screen only; `tap:TEXT@N` the Nth of that text; `tap:#viewId` taps an icon by its view id; `swipe:TEXT` swipes the row holding TEXT leftwards, `swipeup:TEXT` the page or list holding TEXT upwards; `scroll:TEXT` scrolls the page until TEXT is on screen; `open:PATH` opens a route as a
 * tapped push does). Prints the activity on screen and its visible texts after the start and each step,
 * and saves screenshots to target/screens. As a test, it checks that the launcher comes up with text.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val stack = ArrayDeque<ActivityController<out Activity>>()
    private var shot = 0
    private var toasts = 0
    /** Pages started for a result, with the page that started them and the intent. */
    private val callers = HashMap<ActivityController<out Activity>, Pair<ActivityController<out Activity>, Intent>>()
    private lateinit var server: StubServer

    @Test
    fun start() {
        server = StubServer.startLocal()
        // A window gets the size it asks for, as on a device: given the whole screen, a dialog is measured twice a frame,
        // its text field's layout is redone each time and Compose, which finishes it on a draw the start never makes, never goes idle.
        System.setProperty("robolectric.windowManager.useRequestedSize", "true")
        try {
            val app = ApplicationProvider.getApplicationContext<android.app.Application>()
            val start = System.getProperty("app.start").orEmpty()
            when {
                start.startsWith("/") -> ARouter.getInstance().build(start).navigation(app)
                start.isNotEmpty() -> app.startActivity(Intent(app, Class.forName(start)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                else -> app.startActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            }
            settle()
            val first = print("start")
            check(stack.isNotEmpty() && first.isNotEmpty()) { "nothing on screen after the start" }
            System.getProperty("app.steps").orEmpty().split(';').map(String::trim).filter(String::isNotEmpty).forEach { step ->
                act(step)
                settle()
                print(step)
            }
        } finally {
            System.clearProperty("robolectric.windowManager.useRequestedSize")
            server.stop()
        }
    }

    private fun act(step: String) {
        val arg = step.substringAfter(':', "")
        when {
            step == "back" -> stack.lastOrNull()?.get()?.onBackPressed() // as the back key reaches the page (its own onBackPressed first)
            step == "wait" -> waitForScreen()
            step.startsWith("tap:#") -> stack.last().get().window.decorView.let { it.findViewById<View>(it.resources.getIdentifier(arg.drop(1), "id", it.context.packageName)).performClick() }
            step.startsWith("tap:") && Regex(".+@\\d+").matches(arg) -> shown(arg.substringBeforeLast('@'), arg.substringAfterLast('@').toInt() - 1).performClick() // the Nth of that text on screen
            step.startsWith("tap:") -> tap(arg)
            // a tapped push's page, which the system opens over the running app
            step.startsWith("open:") -> ARouter.getInstance().build(arg).navigation(ApplicationProvider.getApplicationContext())
            step.startsWith("scroll:") -> compose.onAllNodesWithText(arg, useUnmergedTree = true).let { all -> // scrolls the page until TEXT is on screen
                List(all.fetchSemanticsNodes().size) { all[it] }.firstOrNull { runCatching { it.performScrollTo().isDisplayed() }.getOrDefault(false) } ?: error("no text \"$arg\" to scroll to")
            }
            step.startsWith("swipeup:") -> compose.onAllNodes(hasAnyDescendant(hasText(arg)) and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange), useUnmergedTree = true).onLast().performTouchInput { swipeUp() }
            step.startsWith("swipe:") -> shown(arg).performTouchInput { swipeLeft(centerX, centerX - 300.dp.toPx()) }
            step.startsWith("type:") -> type(arg)
            step == "code" -> type((server.store["login.smsCodes"] as Map<*, *>).values.last().toString())
            else -> error("unknown step: $step (tap:TEXT, tap:#viewId, swipe:TEXT, swipeup:TEXT, scroll:TEXT, type:TEXT, code, open:PATH, back, wait)")
        }
    }

    private fun tap(text: String) {
        val top = stack.last().get()
        // a dialog over the page takes the finger first
        (dialogs(top).reversed() + top.window.decorView).firstNotNullOfOrNull { w -> views(w).firstOrNull { (it is TextView && (it.text.toString() == text || it is EditText && it.text.isEmpty() && it.hint?.toString() == text) || it.contentDescription?.toString() == text) && it.isShown } }?.let {
            if (it is EditText) it.requestFocus() // an empty field is found by its hint, and a tap puts the cursor there
            var v: View? = it
            while (v != null && !v.isClickable) v = v.parent as? View
            (v ?: it).performClick()
            return
        }
        shown(text).performClick()
    }

    /** The first Compose node with this text or content description that is on screen (not in a hidden view or scrolled out); a dialog's over the page's, as the finger reaches it first. */
    private fun shown(text: String, nth: Int = 0): androidx.compose.ui.test.SemanticsNodeInteraction {
        val windows = stack.last().get().let { dialogs(it).reversed() + it.window.decorView }
        return listOf(compose.onAllNodesWithText(text, substring = false, useUnmergedTree = true), compose.onAllNodesWithContentDescription(text, useUnmergedTree = true))
            .flatMap { all -> List(all.fetchSemanticsNodes().size) { all[it] } }.filter { it.isDisplayed() }
            .sortedBy { windows.indexOf((it.fetchSemanticsNode().root as? View)?.rootView).let { i -> if (i < 0) windows.size else i } }.getOrNull(nth)
            ?: error("no text \"$text\" on screen")
    }

    private fun type(text: String) {
        val root = stack.last().get().window.decorView
        val edit = root.findFocus() as? EditText ?: views(root).filterIsInstance<EditText>().firstOrNull { it.isShown }
        if (edit != null) {
            edit.append(text)
            return
        }
        val focused = compose.onAllNodes(isFocused()).fetchSemanticsNodes()
        val target = if (focused.isNotEmpty()) compose.onAllNodes(isFocused())[0] else compose.onAllNodes(hasSetTextAction())[0]
        target.performTextInput(text)
    }

    /** Runs the looper in real time until an activity starts or finishes, at most 8 s. */
    private fun waitForScreen() {
        val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        repeat(160) {
            // the looper's clock moves with the wait, so delayed work (a page's loading) runs too
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(50) // and Compose's clock, so its timers (delay, countdowns) fire too
            val top = stack.lastOrNull()?.get()
            if (app.peekNextStartedActivity() != null || top == null || top.isFinishing || shadowOf(top).peekNextStartedActivity() != null) return
            Thread.sleep(50)
        }
    }

    /** Runs the looper, follows started activities and drops finished ones. */
    private fun settle() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val app = shadowOf(context)
        repeat(20) {
            ShadowLooper.idleMainLooper()
            var changed = false
            app.nextStartedActivity?.let { intent ->
                val caller = stack.lastOrNull()
                // Robolectric logs each start twice, the second time with its request code (-1: no result wanted)
                val requestCode = caller?.let { shadowOf(it.get()).nextStartedActivityForResult?.requestCode } ?: -1
                if (intent.component == null) {
                    println("   (opens outside the app: ${intent.action} ${intent.data ?: ""} ${intent.type ?: ""})")
                    // the system's gallery or camera: the user picks or takes a photo (a plain picture)
                    val photo = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF8FA8C8.toInt()) }
                    // the ID card the user holds up to it (-Dapp.idcard="name=…,idCardNo=…"), which the stand-in's OCR reads off the photo
                    System.getProperty("app.idcard")?.let { card -> FinanceRoutes.accounts(server).values.forEach { it.idCard.putAll(card.split(',').associate { kv -> kv.substringBefore('=') to kv.substringAfter('=') }) } }
                    if (caller != null && requestCode >= 0 && intent.action in setOf(Intent.ACTION_GET_CONTENT, MediaStore.ACTION_PICK_IMAGES) && intent.type.orEmpty().startsWith("image/")) {
                        val file = File(context.cacheDir, "picked.jpg").apply { outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
                        shadowOf(caller.get()).receiveResult(intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(file)))
                        changed = true
                    } else if (caller != null && requestCode >= 0 && intent.action == MediaStore.ACTION_IMAGE_CAPTURE) {
                        context.contentResolver.openOutputStream(intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                        shadowOf(caller.get()).receiveResult(intent, Activity.RESULT_OK, null)
                        changed = true
                    }
                    return@let
                }
                val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                // A singleTask activity that runs, or one opened again with CLEAR_TOP, takes the intent (onNewIntent) and the
                // screens above it close, as Android does.
                val running = stack.indexOfFirst { it.get().javaClass == cls }
                if (running >= 0 && (context.packageManager.getActivityInfo(intent.component!!, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK ||
                        intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)) {
                    stack.last().pause()
                    if (running < stack.lastIndex) {
                        stack.last().stop()
                        while (stack.size > running + 1) stack.removeLast().destroy()
                        stack.last().restart()
                    }
                    stack.last().newIntent(intent).resume()
                } else {
                    caller?.pause()?.stop()
                    stack.addLast(Robolectric.buildActivity(cls, intent).setup())
                    if (caller == null) shadowOf(stack.last().get()).nextStartedActivityForResult // the first start's second entry
                    else if (requestCode >= 0) callers[stack.last()] = caller to intent
                }
                changed = true
            }
            // the system's permission dialog: the user allows what the page asks
            stack.lastOrNull()?.get()?.let { top -> shadowOf(top).lastRequestedPermission?.takeIf { it.requestedPermissions.any { p -> top.checkSelfPermission(p) != android.content.pm.PackageManager.PERMISSION_GRANTED } } }?.let { ask ->
                shadowOf(context).grantPermissions(*ask.requestedPermissions)
                stack.last().get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(ask.requestedPermissions.size))
                changed = true
            }
            // a page under the top that finished (one that opened the next and closed) is destroyed, as the system does
            stack.dropLast(1).filter { it.get().isFinishing }.forEach { stack.remove(it); it.destroy(); changed = true }
            stack.lastOrNull()?.get()?.let { top ->
                if (top.isFinishing) {
                    val done = stack.removeLast().pause().stop().destroy()
                    val back = stack.lastOrNull()?.restart()
                    // a page started for a result hands it to the page that started it, before that one resumes
                    callers.remove(done)?.let { (caller, request) -> shadowOf(caller.get()).receiveResult(request, shadowOf(top).resultCode, shadowOf(top).resultIntent) }
                    back?.resume()
                    changed = true
                }
            }
            if (!changed) return
        }
    }

    private fun print(label: String): List<String> {
        val top = stack.lastOrNull()?.get() ?: run {
            println("== $label: no activity on screen")
            return emptyList()
        }
        ShadowLooper.idleMainLooper()
        val texts = mutableListOf<String>()
        (listOf(top.window.decorView) + dialogs(top)).flatMap { views(it).toList() }.forEach { v ->
            if (v is TextView && v.isShown && v.text.isNotBlank()) texts += v.text.toString()
        }
        runCatching {
            compose.onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes().forEach { collect(it, texts) }
        }
        println("== $label: ${top.javaClass.name}")
        texts.distinct().forEach { println("   $it") }
        // a toast shown since the last step lies over the page for a moment
        if (ShadowToast.shownToastCount() > toasts) println("   toast: ${ShadowToast.getTextOfLatestToast()}")
        toasts = ShadowToast.shownToastCount()
        runCatching {
            val dir = File("target/screens").apply { mkdirs() }
            val bmp = top.window.decorView.drawToBitmap()
            // the page's dialogs and sheets lie over it in windows of their own
            val canvas = android.graphics.Canvas(bmp)
            dialogs(top).forEach { v ->
                val at = IntArray(2).also(v::getLocationOnScreen)
                canvas.save(); canvas.translate(at[0].toFloat(), at[1].toFloat()); v.draw(canvas); canvas.restore()
            }
            File(dir, "%02d.png".format(shot++)).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return texts
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        node.children.forEach { collect(it, out) }
    }

    /** The windows of [top]'s dialogs and sheets, lowest first. */
    private fun dialogs(top: Activity) = android.view.WindowManagerGlobal.getInstance().windowViews.filter { v ->
        v !== top.window.decorView && v.isShown && v.width > 0 && generateSequence(v.context) { (it as? android.content.ContextWrapper)?.baseContext }.any { it === top }
    }

    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }
}
