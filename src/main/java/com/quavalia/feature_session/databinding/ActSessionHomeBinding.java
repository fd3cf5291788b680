/*
 * Abstract data binding class for the act_session_home layout: it holds a final, non-null
 * reference to each view with an id on the session home screen, plus the bound SessionHomeVM. The
 * static inflate method builds the view tree from that layout, and bind wraps a root that is
 * already inflated. Both go through the default binding component and return the concrete class
 * the data binding library maps to this layout. The subclass implements setSessionHomeVM and does
 * the view updates, while getSessionHomeVM only reads the protected field that setter writes.
 */
package com.quavalia.feature_session.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.quavalia.feature_session.R;
import com.quavalia.feature_session.view.component.SessionScrollToBottomView;
import com.quavalia.feature_session.view.component.compose.SessionRecordButtonHostView;
import com.quavalia.feature_session.view.sessionChat.SessionCanvasView;
import com.quavalia.feature_session.view.sessionChat.SessionOperationPanel;
import com.quavalia.feature_session.viewmodel.SessionHomeVM;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActSessionHomeBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout historyRefreshLayout;
  @NonNull
  public final View phoneBottomView;
  @NonNull
  public final LinearLayout sessionBottomBar;
  @NonNull
  public final SessionCanvasView sessionCanvas;
  @NonNull
  public final RecyclerView sessionList;
  @NonNull
  public final SessionOperationPanel sessionOperationPanel;
  @NonNull
  public final SessionRecordButtonHostView sessionRecordButtonCompose;
  @NonNull
  public final FrameLayout sessionRootView;
  @NonNull
  public final SessionScrollToBottomView sessionScrollToBottomView;

  @Bindable
  protected SessionHomeVM mSessionHomeVM;

  /**
   * The subclass finds the views and passes them in. _localFieldCount tells the base class how
   * many observable fields the subclass may register.
   */
  protected ActSessionHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SmartRefreshLayout historyRefreshLayout, View phoneBottomView, LinearLayout sessionBottomBar,
      SessionCanvasView sessionCanvas, RecyclerView sessionList, SessionOperationPanel sessionOperationPanel,
      SessionRecordButtonHostView sessionRecordButtonCompose, FrameLayout sessionRootView,
      SessionScrollToBottomView sessionScrollToBottomView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyRefreshLayout = historyRefreshLayout;
    this.phoneBottomView = phoneBottomView;
    this.sessionBottomBar = sessionBottomBar;
    this.sessionCanvas = sessionCanvas;
    this.sessionList = sessionList;
    this.sessionOperationPanel = sessionOperationPanel;
    this.sessionRecordButtonCompose = sessionRecordButtonCompose;
    this.sessionRootView = sessionRootView;
    this.sessionScrollToBottomView = sessionScrollToBottomView;
  }

  /**
   * Implementations store the model, mark the binding dirty and schedule a rebind. Null is allowed
   * and clears what the model drove.
   */
  public abstract void setSessionHomeVM(@Nullable SessionHomeVM sessionHomeVM);

  @Nullable
  public SessionHomeVM getSessionHomeVM() {
    return mSessionHomeVM;
  }

  @NonNull
  public static ActSessionHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Pass attachToRoot as false to get the layout params of root without adding the inflated tree
    // to it.
    return ViewDataBinding.<ActSessionHomeBinding>inflateInternal(inflater, R.layout.act_session_home, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActSessionHomeBinding bind(@NonNull View view) {
    // The view must be the root of a tree inflated from act_session_home, because the layout id is
    // fixed here.
    return (ActSessionHomeBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.act_session_home);
  }
}
