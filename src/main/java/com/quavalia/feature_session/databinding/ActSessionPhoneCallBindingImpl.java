/*
 * Keeps the phone-call screen's views in step with a SessionPhoneCallVM. Setting the VM, or a
 * change in any of its five observed LiveData values, sets a bit in mDirtyFlags and asks for a
 * rebind. executeBindings later reads and clears those bits and updates only the views tied to
 * them. Bits 0x1, 0x2, 0x4, 0x8 and 0x10 mark sttRunning, showFullList, showControlBar, robotState
 * and bottomBarHeight; 0x20 marks a new VM and 0x40 a full invalidation. The LiveData slots 0 to 4
 * registered in executeBindings are the same ids onFieldChange switches on, which routes each
 * value change back to its bit.
 */
package com.quavalia.feature_session.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;

import com.quavalia.feature_session.BR;
import com.quavalia.feature_session.R;
import com.quavalia.feature_session.utils.ViewBindingAdapterKt;

/**
 * Concrete binding for the phone-call layout; the view fields such as phoneBar and the
 * mPhoneCallVM variable it writes are declared in ActSessionPhoneCallBinding.
 */
public class ActSessionPhoneCallBindingImpl extends ActSessionPhoneCallBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Resource ids for the three views that mapBindings puts into slots 9, 10 and 11 of the
        // bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.phoneModelCloseButton, 9);
        sViewsWithIds.put(R.id.phoneCanvas, 10);
        sViewsWithIds.put(R.id.reback_role_tv, 11);
    }
    /**
     * Root ConstraintLayout of the layout, held in slot 0 of the bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActSessionPhoneCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the size of the bindings array, covering slots 0 to 11; any slot used in
        // sViewsWithIds or in the super call must stay below it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActSessionPhoneCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 5 is the number of LiveData observation slots, matching ids 0 to 4 used by
        // updateLiveDataRegistration and onFieldChange; the casts pass each mapped slot to the
        // parent's matching field.
        super(bindingComponent, root, 5
            , (com.quavalia.feature_session.view.sessionChat.SimpleSessionBar) bindings[1]
            , (android.view.View) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (com.quavalia.feature_session.view.sessionChat.SessionCanvasView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.view.View) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (com.quavalia.feature_session.view.phoneChat.FlickeringText) bindings[4]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[5]
            , (com.quavalia.feature_session.view.phoneChat.PhoneListenAnimView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Slots 0 to 8 have their view tags reset to null once mapped, while the views found by id
        // in slots 9 to 11 are left untouched.
        this.mboundView0.setTag(null);
        this.phoneBar.setTag(null);
        this.phoneBottomView.setTag(null);
        this.phoneCallBottom.setTag(null);
        this.phoneChatListView.setTag(null);
        this.phoneSubTitleButton.setTag(null);
        this.replyRunningView.setTag(null);
        this.requestLoadingView.setTag(null);
        this.sttRunningView.setTag(null);
        // Links this binding to the root view so that it can later be looked up from that view.
        setRootTag(root);
        // Replaces the all-ones initial flag value with 0x40 and schedules the first pass, so
        // every view is set once even before a VM exists; with no VM the booleans unbox to false
        // and the height to 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough because 0x40 is part of every mask tested in
                // executeBindings, so it already covers any smaller bits that were pending.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, whether from invalidateAll, a new VM or a LiveData change
            // that executeBindings has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.phoneCallVM is accepted; any other id returns false, and a value of the wrong
        // type fails the cast.
        if (BR.phoneCallVM == variableId) {
            setPhoneCallVM((com.quavalia.feature_session.viewmodel.SessionPhoneCallVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPhoneCallVM(@Nullable com.quavalia.feature_session.viewmodel.SessionPhoneCallVM PhoneCallVM) {
        // Bit 0x20 is in every group mask, so a new VM makes all groups re-read their LiveData and
        // re-register observers, dropping those on the old VM; a null VM sends every view to its
        // false, GONE or 0 state.
        this.mPhoneCallVM = PhoneCallVM;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        // notifyPropertyChanged informs listeners on the bindable property; requestRebind only
        // schedules executeBindings rather than running it here.
        notifyPropertyChanged(BR.phoneCallVM);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration; any id outside 0 to
        // 4 returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangePhoneCallVMSttRunning((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangePhoneCallVMShowFullList((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangePhoneCallVMShowControlBar((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangePhoneCallVMRobotState((androidx.lifecycle.LiveData<com.aliyun.auikits.aiagent.ARTCAICallEngine.ARTCAICallRobotState>) object, fieldId);
            case 4 :
                return onChangePhoneCallVMBottomBarHeight((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all notification counts as a change; returning true makes the base class request
     * a rebind, while other field ids are ignored.
     */
    private boolean onChangePhoneCallVMSttRunning(androidx.lifecycle.LiveData<java.lang.Boolean> PhoneCallVMSttRunning, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 refreshes the chat list visibility and the subtitle button icon.
     */
    private boolean onChangePhoneCallVMShowFullList(androidx.lifecycle.LiveData<java.lang.Boolean> PhoneCallVMShowFullList, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 refreshes the control-bar group: menu bar, close and subtitle buttons, and three
     * bottom margins.
     */
    private boolean onChangePhoneCallVMShowControlBar(androidx.lifecycle.LiveData<java.lang.Boolean> PhoneCallVMShowControlBar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Robot state shares bit group 0x69 with sttRunning because both feed the single loading-view
     * visibility.
     */
    private boolean onChangePhoneCallVMRobotState(androidx.lifecycle.LiveData<com.aliyun.auikits.aiagent.ARTCAICallEngine.ARTCAICallRobotState> PhoneCallVMRobotState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 refreshes only the bottom margin of phoneBottomView.
     */
    private boolean onChangePhoneCallVMBottomBarHeight(androidx.lifecycle.LiveData<java.lang.Integer> PhoneCallVMBottomBarHeight, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while this
            // pass runs sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every computed value starts as 0, false or null, so a missing VM or LiveData leads to
        // GONE views and zero margins.
        int phoneCallVMShowFullListViewVISIBLEViewGONE = 0;
        int phoneCallVMShowControlBarViewVISIBLEViewGONE = 0;
        int phoneCallVMShowControlBarInt125Int65 = 0;
        int phoneCallVMShowControlBarInt105Int45 = 0;
        int phoneCallVMShowControlBarInt100Int40 = 0;
        int phoneCallVMThinkingViewVISIBLEViewGONE = 0;
        int phoneCallVMBottomBarHeightInt0 = 0;
        boolean phoneCallVMBottomBarHeightNotNull = false;
        boolean phoneCallVMNotSttRunningAndThinking = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowControlBar = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowFullList = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> phoneCallVMShowControlBar = null;
        androidx.lifecycle.LiveData<java.lang.Integer> phoneCallVMBottomBarHeight = null;
        androidx.lifecycle.LiveData<com.aliyun.auikits.aiagent.ARTCAICallEngine.ARTCAICallRobotState> phoneCallVMRobotState = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> phoneCallVMShowFullList = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> phoneCallVMSttRunning = null;
        java.lang.Boolean phoneCallVMSttRunningGetValue = null;
        com.aliyun.auikits.aiagent.ARTCAICallEngine.ARTCAICallRobotState phoneCallVMRobotStateGetValue = null;
        java.lang.Integer phoneCallVMBottomBarHeightGetValue = null;
        android.graphics.drawable.Drawable phoneCallVMShowFullListSubtitleDrawable = null;
        com.quavalia.feature_session.viewmodel.SessionPhoneCallVM phoneCallVM = mPhoneCallVM;

        // 0x7f tests any of the seven low bits, meaning some group has work to do.
        if ((dirtyFlags & 0x7fL) != 0) {
            // 0x69 is sttRunning (0x1), robotState (0x8), a new VM (0x20) or a full invalidation
            // (0x40).
            if ((dirtyFlags & 0x69L) != 0) {

                if (phoneCallVM != null) {
                    // read phoneCallVM.sttRunning
                    phoneCallVMSttRunning = phoneCallVM.getSttRunning();
                    // read phoneCallVM.robotState
                    phoneCallVMRobotState = phoneCallVM.getRobotState();
                }
                // Moves the observer in slots 0 and 3 to the current LiveData, so later changes
                // reach onFieldChange cases 0 and 3; a null LiveData leaves the slot unobserved.
                updateLiveDataRegistration(0, phoneCallVMSttRunning);
                updateLiveDataRegistration(3, phoneCallVMRobotState);


                // A null LiveData leaves its value null, which the expression below treats as
                // false or as not Thinking.
                if (phoneCallVMSttRunning != null) {
                    // read phoneCallVM.sttRunning.getValue()
                    phoneCallVMSttRunningGetValue = phoneCallVMSttRunning.getValue();
                }
                if (phoneCallVMRobotState != null) {
                    // read phoneCallVM.robotState.getValue()
                    phoneCallVMRobotStateGetValue = phoneCallVMRobotState.getValue();
                }


                // read (!safeUnbox(phoneCallVM.sttRunning.getValue())) & (phoneCallVM.robotState.getValue() == Thinking)
                phoneCallVMNotSttRunningAndThinking = !androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVMSttRunningGetValue) & (phoneCallVMRobotStateGetValue) == (com.aliyun.auikits.aiagent.ARTCAICallEngine.ARTCAICallRobotState.Thinking);
            if((dirtyFlags & 0x69L) != 0) {
                if(phoneCallVMNotSttRunningAndThinking) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }


                // Example: sttRunning false and robotState Thinking give VISIBLE; a null
                // sttRunning unboxes to false and still gives VISIBLE; sttRunning true or a null
                // robot state gives GONE.
                phoneCallVMThinkingViewVISIBLEViewGONE = ((phoneCallVMNotSttRunningAndThinking) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x62 is showFullList (0x2), a new VM or a full invalidation.
            if ((dirtyFlags & 0x62L) != 0) {

                if (phoneCallVM != null) {
                    // read phoneCallVM.showFullList
                    phoneCallVMShowFullList = phoneCallVM.getShowFullList();
                }
                // Observes showFullList in slot 1; safeUnbox turns a null LiveData or null value
                // into false.
                updateLiveDataRegistration(1, phoneCallVMShowFullList);


                // read androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVM.showFullList.getValue())
                androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowFullList = androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVMShowFullList != null ? phoneCallVMShowFullList.getValue() : null);
            if((dirtyFlags & 0x62L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowFullList) {
                        dirtyFlags |= 0x500L;
                }
                else {
                        dirtyFlags |= 0x280L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVM.showFullList.getValue()) ? View.VISIBLE : View.GONE
                phoneCallVMShowFullListViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowFullList) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // The subtitle icon is the inverse of the list state: when the full list is shown
                // the button shows the off icon, and when it is hidden or unknown it shows the on
                // icon.
                if(androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowFullList) {
                    // The drawable is loaded through AppCompatResources with the button's own
                    // context.
                    phoneCallVMShowFullListSubtitleDrawable = AppCompatResources.getDrawable(phoneSubTitleButton.getContext(), R.drawable.session_icon_subtitle_off);
                }
                else {
                    phoneCallVMShowFullListSubtitleDrawable = AppCompatResources.getDrawable(phoneSubTitleButton.getContext(), R.drawable.session_icon_subtitle_on);
                }
            }
            // 0x64 is showControlBar (0x4), a new VM or a full invalidation; all five control-bar
            // values are derived from the one unboxed boolean.
            if ((dirtyFlags & 0x64L) != 0) {

                if (phoneCallVM != null) {
                    // read phoneCallVM.showControlBar
                    phoneCallVMShowControlBar = phoneCallVM.getShowControlBar();
                }
                // Observes showControlBar in slot 2; a null value unboxes to false, which hides
                // the bar.
                updateLiveDataRegistration(2, phoneCallVMShowControlBar);


                // read androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVM.showControlBar.getValue())
                androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowControlBar = androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVMShowControlBar != null ? phoneCallVMShowControlBar.getValue() : null);
            if((dirtyFlags & 0x64L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowControlBar) {
                        dirtyFlags |= 0x115000L;
                }
                else {
                        dirtyFlags |= 0x8a800L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVM.showControlBar.getValue()) ? View.VISIBLE : View.GONE
                phoneCallVMShowControlBarViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowControlBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVM.showControlBar.getValue()) ? 125 : 65
                phoneCallVMShowControlBarInt125Int65 = ((androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowControlBar) ? (125) : (65));
                // read androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVM.showControlBar.getValue()) ? 105 : 45
                phoneCallVMShowControlBarInt105Int45 = ((androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowControlBar) ? (105) : (45));
                // read androidx.databinding.ViewDataBinding.safeUnbox(phoneCallVM.showControlBar.getValue()) ? 100 : 40
                phoneCallVMShowControlBarInt100Int40 = ((androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowControlBar) ? (100) : (40));
            }
            // 0x70 is bottomBarHeight (0x10), a new VM or a full invalidation.
            if((dirtyFlags & 0x70L) != 0) {
                if(phoneCallVM != null) {
                    // read phoneCallVM.getBottomBarHeight()
                    phoneCallVMBottomBarHeight = phoneCallVM.getBottomBarHeight();
                }
                // Observes bottomBarHeight in slot 4.
                updateLiveDataRegistration(4, phoneCallVMBottomBarHeight);


                if (phoneCallVMBottomBarHeight != null) {
                    // read phoneCallVM.bottomBarHeight.getValue()
                    phoneCallVMBottomBarHeightGetValue = phoneCallVMBottomBarHeight.getValue();
                }


                // The null check is kept on its own so the height computation can fall back to 0
                // without unboxing null.
                phoneCallVMBottomBarHeightNotNull = phoneCallVMBottomBarHeightGetValue != null;
            if((dirtyFlags & 0x70L) != 0) {
                if(phoneCallVMBottomBarHeightNotNull) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
            }
        }

        // Example: a height value of 120 yields 120, while a null value or a missing VM yields 0.
        if ((dirtyFlags & 0x70L) != 0) {
                // read (phoneCallVM.bottomBarHeight.getValue() != null) ? phoneCallVM.bottomBarHeight.getValue() : 0
                phoneCallVMBottomBarHeightInt0 = androidx.databinding.ViewDataBinding.safeUnbox(((phoneCallVMBottomBarHeightNotNull) ? (phoneCallVMBottomBarHeightGetValue.intValue()) : (0)));
        }

        // Runs only on a full invalidation, not when a VM is set, so the bar's info is hidden once
        // per invalidateAll.
        if ((dirtyFlags & 0x40L) != 0) {

                com.quavalia.feature_session.view.sessionChat.SimpleSessionBarKt.setInfoVisibility(this.phoneBar, false);
        }
        if ((dirtyFlags & 0x64L) != 0) {

                // The menu bar gets the raw boolean, while the other views get the VISIBLE or GONE
                // derived from it.
                com.quavalia.feature_session.view.sessionChat.SimpleSessionBarKt.setMenuBarVisibility(this.phoneBar, androidxDatabindingViewDataBindingSafeUnboxPhoneCallVMShowControlBar);
                // The close and subtitle buttons always share one visibility, driven by
                // showControlBar.
                this.phoneModelCloseButton.setVisibility(phoneCallVMShowControlBarViewVISIBLEViewGONE);
                this.phoneSubTitleButton.setVisibility(phoneCallVMShowControlBarViewVISIBLEViewGONE);
                // With the control bar shown, the margins are 105, 100, 125 and 100; hidden, they
                // are 45, 40, 65 and 40, so each drops by 60 with the bar.
                ViewBindingAdapterKt.setMarginBottom(this.phoneSubTitleButton, phoneCallVMShowControlBarInt105Int45);
                ViewBindingAdapterKt.setMarginBottom(this.replyRunningView, phoneCallVMShowControlBarInt100Int40);
                ViewBindingAdapterKt.setMarginBottom(this.requestLoadingView, phoneCallVMShowControlBarInt125Int65);
                ViewBindingAdapterKt.setMarginBottom(this.sttRunningView, phoneCallVMShowControlBarInt100Int40);
        }
        if ((dirtyFlags & 0x70L) != 0) {
                // The bottom view's margin tracks bottomBarHeight, or 0 when it is null.
                ViewBindingAdapterKt.setMarginBottom(this.phoneBottomView, phoneCallVMBottomBarHeightInt0);
        }
        if ((dirtyFlags & 0x62L) != 0) {

                // The chat list is VISIBLE only when showFullList is true; null or false hides it.
                this.phoneChatListView.setVisibility(phoneCallVMShowFullListViewVISIBLEViewGONE);
                // The icon chosen above is set even when the same value comes through again.
                androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.phoneSubTitleButton, phoneCallVMShowFullListSubtitleDrawable);
        }
        if ((dirtyFlags & 0x69L) != 0) {

                // The loading indicator appears only while the robot is Thinking and speech
                // recognition is not running.
                this.requestLoadingView.setVisibility(phoneCallVMThinkingViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
