/*
 * Declares the view fields, the bindable SingleSessionVM variable and the factory methods for the
 * act_session_single layout; a concrete subclass fills the fields and reacts to setSessionVM. Each
 * inflate overload goes through ViewDataBinding.inflateInternal with R.layout.act_session_single,
 * and bind wraps a view that has already been inflated from that layout. The overloads without a
 * component argument pass DataBindingUtil's default component.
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
import com.quavalia.feature_session.view.sessionChat.CapsuleRecordButton;
import com.quavalia.feature_session.view.sessionChat.SessionAgentTipBar;
import com.quavalia.feature_session.viewmodel.SingleSessionVM;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class ActSessionSingleBinding extends ViewDataBinding {
  @NonNull
  public final View phoneBottomView;

  @NonNull
  public final SessionAgentTipBar sessionAgentTipBar;

  @NonNull
  public final FrameLayout sessionBar;

  @NonNull
  public final LinearLayout sessionBottomBar;

  @NonNull
  public final RecyclerView sessionList;

  @NonNull
  public final LinearLayout sessionOptionBlock;

  @NonNull
  public final SmartRefreshLayout smartRefreshLayout;

  @NonNull
  public final CapsuleRecordButton voiceRecordButton;

  /**
   * Written by the subclass in setSessionVM and returned by getSessionVM; null until a VM is set.
   */
  @Bindable
  protected SingleSessionVM mSessionVM;

  /**
   * _localFieldCount is the number of observable slots the subclass uses; each view argument is
   * stored once in a final field.
   */
  protected ActSessionSingleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View phoneBottomView, SessionAgentTipBar sessionAgentTipBar, FrameLayout sessionBar,
      LinearLayout sessionBottomBar, RecyclerView sessionList, LinearLayout sessionOptionBlock,
      SmartRefreshLayout smartRefreshLayout, CapsuleRecordButton voiceRecordButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.phoneBottomView = phoneBottomView;
    this.sessionAgentTipBar = sessionAgentTipBar;
    this.sessionBar = sessionBar;
    this.sessionBottomBar = sessionBottomBar;
    this.sessionList = sessionList;
    this.sessionOptionBlock = sessionOptionBlock;
    this.smartRefreshLayout = smartRefreshLayout;
    this.voiceRecordButton = voiceRecordButton;
  }

  /**
   * Implementations must store the value in mSessionVM and schedule a rebind so the views pick it
   * up.
   */
  public abstract void setSessionVM(@Nullable SingleSessionVM sessionVM);

  @Nullable
  public SingleSessionVM getSessionVM() {
    return mSessionVM;
  }

  /**
   * root supplies layout parameters; when attachToRoot is true the inflated view is also added to
   * root.
   */
  @NonNull
  public static ActSessionSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActSessionSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActSessionSingleBinding>inflateInternal(inflater, R.layout.act_session_single, root, attachToRoot, component);
  }

  @NonNull
  public static ActSessionSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActSessionSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActSessionSingleBinding>inflateInternal(inflater, R.layout.act_session_single, null, false, component);
  }

  /**
   * The view must be the root of an act_session_single layout; the result is cast to this type.
   */
  public static ActSessionSingleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActSessionSingleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActSessionSingleBinding)bind(component, view, R.layout.act_session_single);
  }
}
