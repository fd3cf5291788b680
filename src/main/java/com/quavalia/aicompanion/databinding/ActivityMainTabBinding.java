/*
 * Binds the main tab layout to typed fields: its root FrameLayout, a frame container, a bottom bar
 * and a Compose header view. Both inflate overloads build the view tree and pass its root to bind,
 * which looks up each child by id once, so callers reach the children as fields.
 */
package com.quavalia.aicompanion.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import com.quavalia.aicompanion.R;

/** View binding of res/layout/activity_main_tab.xml, as the view binding generator writes it. */
public final class ActivityMainTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final LinearLayout llBottomBar;

  @NonNull
  public final ComposeView llHeaderBar;

  private ActivityMainTabBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flContainer,
      @NonNull LinearLayout llBottomBar, @NonNull ComposeView llHeaderBar) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.llBottomBar = llBottomBar;
    this.llHeaderBar = llHeaderBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still gives the root the parent's layout
    // params; adding it by hand returns the layout's own root, and attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_main_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainTabBinding bind(@NonNull View rootView) {
    // The root is cast to FrameLayout, so bind only accepts a view inflated from this layout.
    return new ActivityMainTabBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.fl_container), rootView.findViewById(R.id.llBottomBar),
        rootView.findViewById(R.id.llHeaderBar));
  }
}
