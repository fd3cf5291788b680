/*
 * Builds a prompt dialog entirely in code: a rounded white panel holding a message and up to two
 * text buttons, aligned to the end. Each button stays hidden until its setter gives it text and a
 * listener. The setters return the dialog, so calls can be chained before show().
 */
package me.garsavio.call_kit.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 问诊提示框：一段文案 + 左右两个按钮 */
public class CommonDialog extends Dialog {
    private final TextView content;
    private final TextView left;
    private final TextView right;

    public CommonDialog(Context context) {
        super(context);
        // This is 20dp in pixels. It is used for the panel padding and the gap above the buttons,
        // and half of it is the corner radius: at density 3 that is 60 px of padding and a 30 px
        // radius.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        content = new TextView(context);
        content.setTextSize(16);
        content.setTextColor(Color.BLACK);
        root.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad, 0, 0);
        // The buttons are added in this order, so when both are visible the grey one always sits
        // left of the blue one.
        left = button(context, buttons, "#666666");
        right = button(context, buttons, "#3B7CFF");
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Creates a hidden button in the given hex colour and appends it to parent. Its padding is in
     * raw pixels, not dp.
     */
    private static TextView button(Context context, LinearLayout parent, String color) {
        TextView tv = new TextView(context);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor(color));
        tv.setPadding(30, 10, 30, 10);
        tv.setVisibility(View.GONE);
        parent.addView(tv);
        return tv;
    }

    public CommonDialog setContentStr(String text) {
        content.setText(text);
        return this;
    }

    /**
     * The listener replaces any earlier one, and the button becomes visible. Nothing here
     * dismisses the dialog on tap, so the listener has to do that if needed.
     */
    public CommonDialog setLeftButton(String text, View.OnClickListener listener) {
        left.setText(text);
        left.setOnClickListener(listener);
        left.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setRightButton(String text, View.OnClickListener listener) {
        right.setText(text);
        right.setOnClickListener(listener);
        right.setVisibility(View.VISIBLE);
        return this;
    }
}
