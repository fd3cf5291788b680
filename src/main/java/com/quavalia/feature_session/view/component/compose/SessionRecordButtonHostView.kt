/*
 * Implements a press-to-record input capsule as a FrameLayout that keeps its buttons, icons, text
 * field, menu, selected-image strip and recording overlay in step with a shared
 * SessionRecordButtonController and a few local state fields. The constructor inflates the layout,
 * builds the glass, menu-transition and press-gesture delegates, and hooks the controller's
 * callbacks before running each sync method once. bind() later supplies the caller's callbacks and
 * resets the mode. Text edits, controller state changes and button taps each recompute the
 * right-hand action and then push state onto the views through the sync methods. Detaching
 * releases the delegates, the overlay animator and the overlay window.
 */
package com.quavalia.feature_session.view.component.compose

import android.animation.ValueAnimator
import android.content.Context
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

import com.quavalia.feature_session.R
import com.quavalia.feature_session.view.component.compose.record.SessionRecordButtonController
import com.quavalia.feature_session.view.component.compose.record.SessionRecordGlassDelegate
import com.quavalia.feature_session.view.component.compose.record.SessionRecordLoadingIsland
import com.quavalia.feature_session.view.component.compose.record.SessionRecordMenuAction
import com.quavalia.feature_session.view.component.compose.record.SessionRecordMenuLayout
import com.quavalia.feature_session.view.component.compose.record.SessionRecordMenuTransitionDelegate
import com.quavalia.feature_session.view.component.compose.record.SessionRecordOverlayWindow
import com.quavalia.feature_session.view.component.compose.record.SessionRecordPressGestureDelegate
import com.quavalia.feature_session.view.component.compose.record.SessionRecordRightAction
import com.quavalia.feature_session.view.component.compose.record.SessionRecordSelectedImagesIsland

import eightbitlab.com.blurview.BlurView

class SessionRecordButtonHostView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * One controller lives for the whole view; it is handed to the caller in bind() and read for
     * recording state, selected images, volume and the cancel flag.
     */
    private val controller = SessionRecordButtonController()
    /**
     * Created on first access through the delegate.
     */
    private val overlayWindow by lazy { SessionRecordOverlayWindow(context) }

    /**
     * These callbacks stay null until bind(); the lambdas given to the press delegate read them at
     * call time, so a later bind() takes effect without rebuilding the delegate.
     */
    private var onLeftClick: (() -> Unit)? = null
    private var onMenuItemClick: ((SessionRecordMenuAction) -> Unit)? = null
    private var onPreSendClick: (() -> Unit)? = null
    private var hasRecordPermission: (() -> Boolean)? = null
    private var onRecordPermissionRequired: (() -> Unit)? = null
    private var onStartRecord: (() -> Unit)? = null
    private var onFinishRecord: ((Boolean) -> Unit)? = null
    /**
     * Open menu state: yields the Close action when there is no text and no image, and drives the
     * menu transition.
     */
    private var menuVisibleState = false
    /**
     * Always set by refreshCurrentRightAction; it is read by the right button's click handler and
     * by updateRightIcon.
     */
    private var currentRightAction = SessionRecordRightAction.Add
    /**
     * Input means the press area is shown; Voice means the text field and keyboard are shown.
     */
    private var currentSwitchIconState = SessionRecordSwitchIconState.Input
    private var overlayAlphaAnimator: ValueAnimator? = null
    /**
     * Overlay strength from 0 to 1; any value at or below 0 dismisses the overlay window.
     */
    private var overlayAlphaState by mutableStateOf(0f)
    /**
     * Compose state read by the loading island, so updateUploadLoading recomposes it with no
     * further call.
     */
    private var loadingVisibleState by mutableStateOf(false)
    private var loadingTextState by mutableStateOf("")
    /**
     * Gates the left and switch buttons and the hint, and is passed to the press delegate as
     * isEnabled.
     */
    private var enabledState = true
    private var hintTextState = "\u6309\u4f4f\u8bf4\u8bdd"

    private val contentContainer: View
    private val contentBlurView: BlurView
    private val selectedImagesContainer: View
    private val capsuleRow: View
    private val leftButton: View
    private val switchButton: View
    private val switchIcon: ImageView
    private val rightButton: View
    private val rightIcon: ImageView
    private val pressArea: View
    private val inputEditText: EditText
    private val hintTextView: TextView
    private val selectedImagesComposeView: ComposeView
    private val menuContainer: View
    private val menuView: SessionRecordMenuLayout
    private val overlayComposeView: ComposeView
    private val loadingComposeView: ComposeView
    private val glassDelegate: SessionRecordGlassDelegate
    private val menuTransitionDelegate: SessionRecordMenuTransitionDelegate
    private val pressGestureDelegate: SessionRecordPressGestureDelegate

    init {
        // Lets child views draw outside this view's bounds and padding.
        clipChildren = false
        clipToPadding = false
        // The layout is attached to this view, so the findViewById calls below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.view_session_record_button_host, this, true)

        contentContainer = findViewById(R.id.sessionRecordContentContainer)
        contentBlurView = findViewById(R.id.sessionRecordContentBlurView)
        selectedImagesContainer = findViewById(R.id.sessionRecordSelectedImagesContainer)
        capsuleRow = findViewById(R.id.sessionRecordCapsuleRow)
        leftButton = findViewById(R.id.sessionRecordLeftButton)
        switchButton = findViewById(R.id.sessionRecordSwitchButton)
        switchIcon = findViewById(R.id.sessionRecordSwitchIcon)
        rightButton = findViewById(R.id.sessionRecordRightButton)
        rightIcon = findViewById(R.id.sessionRecordRightIcon)
        pressArea = findViewById(R.id.sessionRecordPressArea)
        inputEditText = findViewById(R.id.sessionRecordInputEditText)
        hintTextView = findViewById(R.id.sessionRecordHintText)
        selectedImagesComposeView = findViewById(R.id.sessionRecordSelectedImagesCompose)
        menuContainer = findViewById(R.id.sessionRecordMenuContainer)
        menuView = findViewById(R.id.sessionRecordMenuView)
        overlayComposeView = findViewById(R.id.sessionRecordOverlayCompose)
        loadingComposeView = findViewById(R.id.sessionRecordLoadingCompose)
        // The overlay ComposeView stays hidden; the recording overlay is shown through
        // overlayWindow instead.
        overlayComposeView.visibility = View.GONE

        glassDelegate = SessionRecordGlassDelegate(
            host = this,
            contentContainer = contentContainer,
            contentBlurView = contentBlurView,
            selectedImagesContainer = selectedImagesContainer,
            selectedImagesComposeView = selectedImagesComposeView
        )
        menuTransitionDelegate = SessionRecordMenuTransitionDelegate(
            hostView = this,
            menuContainer = menuContainer,
            menuView = menuView
        )
        // A missing permission check counts as granted, because the lambda falls back to true when
        // hasRecordPermission is null.
        pressGestureDelegate = SessionRecordPressGestureDelegate(
            context = context,
            anchorView = this,
            pressArea = pressArea,
            controller = controller,
            hasRecordPermission = { hasRecordPermission?.invoke() ?: true },
            onRecordPermissionRequired = { onRecordPermissionRequired?.invoke() },
            onStartRecord = { onStartRecord?.invoke() },
            onFinishRecord = { sendImmediately -> onFinishRecord?.invoke(sendImmediately) },
            isEnabled = { enabledState }
        )

        // Runs only after all three delegates exist, and before any Compose content or listener is
        // set.
        glassDelegate.initialize()
        bindComposeIslands()
        bindActions()
        setupInputListener()
        bindGestures()

        // State changes may be reported off the main thread.
        controller.onStateChanged = {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onControllerStateChanged()
            } else {
                post { onControllerStateChanged() }
            }
        }
        // The controller pulls the current text through this provider and can clear it or hide the
        // keyboard through the two actions below.
        controller.inputTextProvider = { inputEditText.text?.toString().orEmpty() }
        controller.clearInputTextAction = { clearInputTextInternal() }
        controller.dismissKeyboardAction = { hideInputKeyboard() }

        // Initial sync before bind(); the callbacks are still null, so taps do nothing until
        // bind() runs.
        syncShellState()
        syncHintText()
        syncSelectedImagesContainerVisibility()
        syncMenuVisibility(immediate = true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        glassDelegate.onAttachedToWindow()
    }

    /**
     * The gesture delegate is released first so no further record callbacks arrive. The animator
     * is cancelled before the window is released so that its update listener no longer calls
     * syncOverlayWindow.
     */
    override fun onDetachedFromWindow() {
        pressGestureDelegate.release()
        overlayAlphaAnimator?.cancel()
        overlayWindow.release()
        menuTransitionDelegate.release()
        super.onDetachedFromWindow()
    }

    /**
     * Meant to be called again for each new binding; each call replaces all callbacks and
     * re-applies every sync step.
     */
    fun bind(
        onControllerReady: (SessionRecordButtonController) -> Unit,
        onLeftClick: () -> Unit,
        onMenuItemClick: (SessionRecordMenuAction) -> Unit = {},
        onPreSendClick: () -> Unit = {},
        hasRecordPermission: () -> Boolean = { true },
        onRecordPermissionRequired: () -> Unit = {},
        onStartRecord: () -> Unit,
        onFinishRecord: (Boolean) -> Unit,
        enabled: Boolean = true,
        hintText: String = "\u6309\u4f4f\u8bf4\u8bdd"
    ) {
        this.onLeftClick = onLeftClick
        this.onMenuItemClick = onMenuItemClick
        this.onPreSendClick = onPreSendClick
        this.hasRecordPermission = hasRecordPermission
        this.onRecordPermissionRequired = onRecordPermissionRequired
        this.onStartRecord = onStartRecord
        this.onFinishRecord = onFinishRecord
        // A rebind resets the menu to closed and the switch to Input, and recomputes the right
        // action, so the view returns to press-to-record mode.
        enabledState = enabled
        hintTextState = hintText
        menuVisibleState = false
        currentRightAction = SessionRecordRightAction.Add
        currentSwitchIconState = SessionRecordSwitchIconState.Input

        // The caller gets the controller before the right action is recomputed, so anything it
        // sets there is already reflected in the syncs below.
        onControllerReady(controller)
        refreshCurrentRightAction()
        syncHintText()
        syncShellState()
        // Passes immediate = true, as at construction, whereas user-driven menu changes pass
        // false.
        syncMenuVisibility(immediate = true)
        syncSelectedImagesContainerVisibility()
        // With the switch reset to Input, this hides the text field, shows the press area and
        // hides the keyboard.
        syncInputModeVisibility()
        syncOverlayWindow()
    }

    /**
     * The same root is given to both the capsule glass and the menu, so they use one source.
     */
    fun setBlurRoot(root: ViewGroup?) {
        glassDelegate.setBlurRoot(root)
        menuView.setBlurRoot(root)
    }

    fun updateUploadLoading(isLoading: Boolean, loadingText: String) {
        loadingVisibleState = isLoading
        loadingTextState = loadingText
    }

    private fun bindComposeIslands() {
        // Compositions are disposed when the view tree's lifecycle is destroyed, not when the view
        // detaches.
        val strategy = ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        selectedImagesComposeView.setViewCompositionStrategy(strategy)
        loadingComposeView.setViewCompositionStrategy(strategy)

        // The image island and the menu both route taps through handleMenuItemClick, so either one
        // closes the menu before the caller hears of it.
        selectedImagesComposeView.setContent {
            SessionRecordSelectedImagesIsland(
                controller = controller,
                onControlTap = ::handleMenuItemClick
            )
        }
        menuView.bind(::handleMenuItemClick)
        loadingComposeView.setContent {
            SessionRecordLoadingIsland(
                isLoading = loadingVisibleState,
                loadingText = loadingTextState
            )
        }
    }

    private fun bindActions() {
        // Left and switch taps are ignored while disabled or while the controller reports
        // recording.
        leftButton.setOnClickListener {
            if (enabledState && !controller.isRecording) {
                onLeftClick?.invoke()
            }
        }

        switchButton.setOnClickListener {
            if (enabledState && !controller.isRecording) {
                toggleSwitchIconState()
            }
        }

        // Example: with empty text, no images and the menu closed, the action is Add. A tap opens
        // the menu, and the recompute turns the action into Close.
        rightButton.setOnClickListener {
            when (currentRightAction) {
                SessionRecordRightAction.Add -> updateMenuVisibility(true)
                SessionRecordRightAction.Close -> updateMenuVisibility(false)
                SessionRecordRightAction.PreSend -> onPreSendClick?.invoke()
            }
        }
    }

    private fun bindGestures() {
        pressGestureDelegate.bind()
    }

    private fun setupInputListener() {
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Each edit recomputes the action and the shell. Typing a first character turns the
            // action into PreSend and hides the switch button.
            override fun afterTextChanged(s: Editable?) {
                refreshCurrentRightAction()
                syncShellState()
            }
        })
    }

    /**
     * The menu is closed before the caller's handler runs.
     */
    private fun handleMenuItemClick(action: SessionRecordMenuAction) {
        updateMenuVisibility(false)
        onMenuItemClick?.invoke(action)
    }

    /**
     * Always runs on the main thread, called directly or posted by the onStateChanged hook.
     */
    private fun onControllerStateChanged() {
        refreshCurrentRightAction()
        syncShellState()
        syncSelectedImagesContainerVisibility()
        syncRecordingVisuals()
        syncOverlayWindow()
    }

    private fun updateMenuVisibility(visible: Boolean) {
        // Repeated calls with the same value return early and do not restart the menu transition.
        if (menuVisibleState == visible) return
        menuVisibleState = visible
        refreshCurrentRightAction()
        syncShellState()
        syncMenuVisibility(immediate = false)
    }

    private fun syncShellState() {
        // The right button is left enabled, so Add, Close and PreSend stay reachable while
        // disabled or recording.
        leftButton.isEnabled = enabledState && !controller.isRecording
        switchButton.isEnabled = enabledState && !controller.isRecording
        rightButton.isEnabled = true
        syncSwitchButtonVisibility()
        updateSwitchIcon()
        updateRightIcon()
        syncHintText()
    }

    private fun refreshCurrentRightAction() {
        // Priority runs from text, to selected images, to open menu. Example: with the menu open
        // and one image picked, the action is PreSend, not Close.
        currentRightAction = when {
            inputEditText.text.isNullOrEmpty().not() -> SessionRecordRightAction.PreSend
            controller.imageUris.isNotEmpty() -> SessionRecordRightAction.PreSend
            menuVisibleState -> SessionRecordRightAction.Close
            else -> SessionRecordRightAction.Add
        }
    }

    private fun syncMenuVisibility(immediate: Boolean) {
        menuTransitionDelegate.syncVisibility(menuVisibleState, immediate)
    }

    private fun syncSelectedImagesContainerVisibility() {
        glassDelegate.syncSelectedImagesSection(controller.imageUris.isNotEmpty())
    }

    /**
     * Any running alpha animation on the capsule row is cancelled and its alpha pinned to 1. Only
     * the overlay fades: to 1 while recording, to 0 otherwise.
     */
    private fun syncRecordingVisuals() {
        capsuleRow.animate().cancel()
        capsuleRow.alpha = 1f
        glassDelegate.syncRecordingGlassAlpha(alpha = 1f)
        animateOverlayAlpha(if (controller.isRecording) 1f else 0f)
    }

    private fun updateRightIcon() {
        rightIcon.setImageResource(
            when (currentRightAction) {
                SessionRecordRightAction.Add -> R.drawable.session_record_add_icon
                SessionRecordRightAction.Close -> R.drawable.session_record_close_icon
                SessionRecordRightAction.PreSend -> R.drawable.session_record_send_icon
            }
        )
    }

    private fun updateSwitchIcon() {
        switchIcon.setImageResource(
            when (currentSwitchIconState) {
                SessionRecordSwitchIconState.Input -> R.drawable.session_record_switch_input_icon
                SessionRecordSwitchIconState.Voice -> R.drawable.session_record_switch_voice_icon
            }
        )
    }

    private fun syncSwitchButtonVisibility() {
        // The switch button is shown only while the field is empty.
        switchButton.visibility = if (inputEditText.text.isNullOrEmpty().not()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    private fun toggleSwitchIconState() {
        currentSwitchIconState = when (currentSwitchIconState) {
            SessionRecordSwitchIconState.Input -> SessionRecordSwitchIconState.Voice
            SessionRecordSwitchIconState.Voice -> SessionRecordSwitchIconState.Input
        }
        updateSwitchIcon()
        syncInputModeVisibility()
    }

    /**
     * The field becomes visible before the keyboard is requested, and the press area is hidden
     * while typing.
     */
    private fun syncInputModeVisibility() {
        // The voice icon is shown while the text input is active.
        val showInput = currentSwitchIconState == SessionRecordSwitchIconState.Voice
        pressArea.visibility = if (showInput) View.GONE else View.VISIBLE
        inputEditText.visibility = if (showInput) View.VISIBLE else View.GONE
        if (showInput) {
            showInputKeyboard()
        } else {
            hideInputKeyboard()
        }
    }

    /**
     * Focus is requested first. The showSoftInput call is posted to the field, so it runs on a
     * later pass of the message loop.
     */
    private fun showInputKeyboard() {
        inputEditText.requestFocus()
        inputEditText.post {
            val inputMethodManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Uses this host's window token. Hiding has no effect while the view is not attached.
     */
    private fun hideInputKeyboard() {
        inputEditText.clearFocus()
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * When the field had text, clearing it fires afterTextChanged, which recomputes the right
     * action and the shell.
     */
    private fun clearInputTextInternal() {
        inputEditText.text?.clear()
        hideInputKeyboard()
    }

    private fun syncHintText() {
        hintTextView.text = hintTextState
        hintTextView.isEnabled = enabledState
    }

    /**
     * Each fade starts from the current alpha and lasts 120 ms. Example: if recording stops at
     * alpha 0.6, the previous animator is cancelled and a new one runs from 0.6 to 0. A target
     * equal to the current alpha starts nothing.
     */
    private fun animateOverlayAlpha(targetAlpha: Float) {
        if (overlayAlphaState == targetAlpha) return
        overlayAlphaAnimator?.cancel()
        overlayAlphaAnimator = ValueAnimator.ofFloat(overlayAlphaState, targetAlpha).apply {
            duration = 120L
            addUpdateListener {
                overlayAlphaState = it.animatedValue as Float
                syncOverlayWindow()
            }
            start()
        }
    }

    /**
     * Called on each animator frame and on each controller change, so the window tracks both the
     * fading alpha and the live volume and cancel values. Volume is refreshed only on those calls.
     */
    private fun syncOverlayWindow() {
        if (overlayAlphaState <= 0f) {
            overlayWindow.dismiss()
            return
        }
        overlayWindow.update(
            anchorView = capsuleRow,
            overlayAlpha = overlayAlphaState,
            volumeFraction = controller.volumeFraction,
            isCancelArmed = controller.isCancelArmed
        )
    }
}
