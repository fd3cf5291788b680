// Stand-in for BlurView (com.github.Dimezis:BlurView, served by no registry here): a plain FrameLayout that draws no blur.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    public BlurView(Context context) { super(context); }
    public BlurView(Context context, AttributeSet attrs) { super(context, attrs); }
    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public BlurViewFacade setupWith(ViewGroup rootView) { return new BlurViewFacade(); }

    public static class BlurViewFacade {
        public BlurViewFacade setFrameClearDrawable(Drawable drawable) { return this; }
        public BlurViewFacade setBlurRadius(float radius) { return this; }
        public BlurViewFacade setBlurAutoUpdate(boolean enabled) { return this; }
        public BlurViewFacade setBlurEnabled(boolean enabled) { return this; }
    }
}
