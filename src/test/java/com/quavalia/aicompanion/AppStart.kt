package com.quavalia.aicompanion

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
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
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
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
import stubs.server.StubServer
import java.io.File

/**
 * The start command: runs the app from its manifest under Robolectric with the stand-in server.
 * -Dapp.start=<activity class or ARouter path> (default: the launcher), -Dapp.steps="tap:TEXT;type:TEXT;back;wait"
 * (steps split on ';'; `code` types the SMS code the stand-in server last sent; tap also finds a content description,
 * on screen only; `swipe:TEXT` swipes the row holding TEXT leftwards). Prints the activity on screen and its visible texts after the start and each step,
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
            step == "back" -> (stack.lastOrNull()?.get() as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: stack.lastOrNull()?.get()?.finish()
            step == "wait" -> waitForScreen()
            step.startsWith("tap:") -> tap(arg)
            step.startsWith("swipe:") -> shown(arg).performTouchInput { swipeLeft(centerX, centerX - 300.dp.toPx()) }
            step.startsWith("type:") -> type(arg)
            step == "code" -> type((server.store["login.smsCodes"] as Map<*, *>).values.last().toString())
            else -> error("unknown step: $step (tap:TEXT, swipe:TEXT, type:TEXT, code, back, wait)")
        }
    }

    private fun tap(text: String) {
        val root = stack.last().get().window.decorView
        views(root).firstOrNull { it is TextView && it.text.toString() == text && it.isShown }?.let {
            var v: View? = it
            while (v != null && !v.isClickable) v = v.parent as? View
            (v ?: it).performClick()
            return
        }
        shown(text).performClick()
    }

    /** The first Compose node with this text or content description that is on screen (not in a hidden view or scrolled out). */
    private fun shown(text: String) =
        listOf(compose.onAllNodesWithText(text, substring = false, useUnmergedTree = true), compose.onAllNodesWithContentDescription(text, useUnmergedTree = true))
            .flatMap { all -> List(all.fetchSemanticsNodes().size) { all[it] } }.firstOrNull { it.isDisplayed() }
            ?: error("no text \"$text\" on screen")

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
                if (intent.component == null) {
                    println("   (opens outside the app: ${intent.action} ${intent.data ?: ""})")
                    return@let
                }
                val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                stack.lastOrNull()?.pause()?.stop()
                stack.addLast(Robolectric.buildActivity(cls, intent).setup())
                changed = true
            }
            stack.lastOrNull()?.get()?.let { top ->
                if (top.isFinishing) {
                    stack.removeLast().pause().stop().destroy()
                    stack.lastOrNull()?.restart()?.resume()
                    changed = true
                }
            }
            stack.lastOrNull()?.let { top -> shadowOf(top.get()).nextStartedActivity }?.let { intent ->
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                changed = true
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
        views(top.window.decorView).forEach { v ->
            if (v is TextView && v.isShown && v.text.isNotBlank()) texts += v.text.toString()
        }
        runCatching {
            compose.onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes().forEach { collect(it, texts) }
        }
        println("== $label: ${top.javaClass.name}")
        texts.distinct().forEach { println("   $it") }
        runCatching {
            val dir = File("target/screens").apply { mkdirs() }
            val bmp = top.window.decorView.drawToBitmap()
            File(dir, "%02d.png".format(shot++)).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return texts
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
        node.children.forEach { collect(it, out) }
    }

    private fun views(root: View): Sequence<View> = sequence {
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }
}
