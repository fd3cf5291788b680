/*
 * Reports the soft keyboard opening and closing to one listener. onGlobalLayout fires when the
 * popup's layout changes; it compares the visible frame with the screen height and passes on only
 * changes of state. Callers set the listener and call release when done. Layout callbacks arrive
 * only while the popup is shown in a window.
 */
package me.garsavio.call_kit.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 监听软键盘开合：一个全高、零宽、不抢焦点的透明弹窗随输入法调整大小，
 * 可见区域底部上移超过屏幕四分之一即视为键盘打开。
 */
public class KeyboardStatePopupWindow extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardStateListener {
        void onOpened(int top, int bottom);

        void onClosed();
    }

    private final View contentView;
    private final int screenHeight;
    private OnKeyboardStateListener listener;
    /**
     * Holds the last reported state. It starts false, so a first layout with the keyboard closed
     * reports nothing.
     */
    private boolean opened;

    public KeyboardStatePopupWindow(Activity activity) {
        super(activity);
        contentView = new View(activity);
        setContentView(contentView);
        // Zero width keeps the popup off the content, while the full height lets the input method
        // resize it.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        // Adjust-resize together with INPUT_METHOD_NEEDED makes the popup's window shrink above
        // the keyboard. That shrinking is what moves the bottom of the visible frame.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // Example: on a 2400 px screen the threshold is 600, so a visible bottom of 1500 (900
        // hidden) counts as open, and 2300 (100 px of navigation bar) counts as closed.
        boolean nowOpened = screenHeight - rect.bottom > screenHeight / 4;
        // With no listener set, the state is not updated either. A listener added later is
        // therefore compared against the old state on the next layout.
        if (nowOpened == opened || listener == null) return;
        opened = nowOpened;
        if (opened) listener.onOpened(rect.top, rect.bottom);
        else listener.onClosed();
    }

    /**
     * Detaches the layout listener and drops the callback; the popup itself is not dismissed here.
     */
    public void release() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }
}
