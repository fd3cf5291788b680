// Stand-in for AVLoadingIndicatorView (com.wang.avi:library, served by no registry here): a plain view shown or hidden.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context) { super(context); }
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) { super(context, attrs); }
    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void show() { setVisibility(VISIBLE); }
    public void hide() { setVisibility(GONE); }
    public void smoothToShow() { show(); }
    public void smoothToHide() { hide(); }
}
