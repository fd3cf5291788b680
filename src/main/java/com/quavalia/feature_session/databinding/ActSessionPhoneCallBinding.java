/*
 * Abstract data binding class for the act_session_phone_call layout, the voice call screen. It
 * exposes a final reference to each view with an id, covering the call bar, chat list, canvas,
 * close and subtitle buttons, the back-to-role text and the loading and listening indicators,
 * along with the SessionPhoneCallVM variable. The static inflate method builds the layout and bind
 * wraps an existing root, both through the default binding component, returning the class the
 * library maps to this layout. The subclass constructor hands in the views it has found, and
 * setPhoneCallVM is left abstract, so the subclass decides which views react to the view model.
 */
package com.quavalia.feature_session.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.quavalia.feature_session.R;
import com.quavalia.feature_session.view.phoneChat.FlickeringText;
import com.quavalia.feature_session.view.phoneChat.PhoneListenAnimView;
import com.quavalia.feature_session.view.sessionChat.SessionCanvasView;
import com.quavalia.feature_session.view.sessionChat.SimpleSessionBar;
import com.quavalia.feature_session.viewmodel.SessionPhoneCallVM;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Every view field is final and assigned once in the constructor, so a binding instance always
 * refers to the same view objects.
 */
public abstract class ActSessionPhoneCallBinding extends ViewDataBinding {
  @NonNull
  public final SimpleSessionBar phoneBar;
  @NonNull
  public final View phoneBottomView;
  @NonNull
  public final LinearLayout phoneCallBottom;
  @NonNull
  public final SessionCanvasView phoneCanvas;
  @NonNull
  public final RecyclerView phoneChatListView;
  @NonNull
  public final View phoneModelCloseButton;
  @NonNull
  public final ImageView phoneSubTitleButton;
  @NonNull
  public final TextView rebackRoleTv;
  @NonNull
  public final FlickeringText replyRunningView;
  @NonNull
  public final AVLoadingIndicatorView requestLoadingView;
  @NonNull
  public final PhoneListenAnimView sttRunningView;

  @Bindable
  protected SessionPhoneCallVM mPhoneCallVM;

  /**
   * _localFieldCount is the number of observable fields the subclass may register. The views come
   * in already found, so this class never looks them up itself.
   */
  protected ActSessionPhoneCallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleSessionBar phoneBar, View phoneBottomView, LinearLayout phoneCallBottom,
      SessionCanvasView phoneCanvas, RecyclerView phoneChatListView, View phoneModelCloseButton,
      ImageView phoneSubTitleButton, TextView rebackRoleTv, FlickeringText replyRunningView,
      AVLoadingIndicatorView requestLoadingView, PhoneListenAnimView sttRunningView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.phoneBar = phoneBar;
    this.phoneBottomView = phoneBottomView;
    this.phoneCallBottom = phoneCallBottom;
    this.phoneCanvas = phoneCanvas;
    this.phoneChatListView = phoneChatListView;
    this.phoneModelCloseButton = phoneModelCloseButton;
    this.phoneSubTitleButton = phoneSubTitleButton;
    this.rebackRoleTv = rebackRoleTv;
    this.replyRunningView = replyRunningView;
    this.requestLoadingView = requestLoadingView;
    this.sttRunningView = sttRunningView;
  }

  /**
   * Null is accepted, which leaves the screen with no view model driving it.
   */
  public abstract void setPhoneCallVM(@Nullable SessionPhoneCallVM phoneCallVM);

  @Nullable
  public SessionPhoneCallVM getPhoneCallVM() {
    return mPhoneCallVM;
  }

  @NonNull
  public static ActSessionPhoneCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the returned tree is not added
    // to it.
    return ViewDataBinding.<ActSessionPhoneCallBinding>inflateInternal(inflater, R.layout.act_session_phone_call, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActSessionPhoneCallBinding bind(@NonNull View view) {
    // The view must be the root of a tree inflated from act_session_phone_call, because the layout
    // id is fixed here.
    return (ActSessionPhoneCallBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.act_session_phone_call);
  }
}
