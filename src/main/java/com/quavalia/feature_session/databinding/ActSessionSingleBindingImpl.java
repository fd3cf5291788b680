/*
 * Binds the act_session_single layout to a SingleSessionVM and drives one view property: the
 * bottom margin of phoneBottomView follows the VM's bottomBarHeight LiveData and falls back to 0.
 * Bit 0x1 marks a change in that LiveData, 0x2 a new VM and 0x4 a full invalidation. Setting any
 * of these bits schedules executeBindings, which reads and clears them under synchronized(this)
 * and re-applies the margin.
 */
package com.quavalia.feature_session.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quavalia.feature_session.BR;
import com.quavalia.feature_session.R;

public class ActSessionSingleBindingImpl extends ActSessionSingleBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Resource ids for the views mapped into slots 2 to 8; slots 0 and 1 have no entry here.
        sViewsWithIds.put(R.id.sessionBar, 2);
        sViewsWithIds.put(R.id.smartRefreshLayout, 3);
        sViewsWithIds.put(R.id.sessionList, 4);
        sViewsWithIds.put(R.id.sessionBottomBar, 5);
        sViewsWithIds.put(R.id.sessionOptionBlock, 6);
        sViewsWithIds.put(R.id.sessionAgentTipBar, 7);
        sViewsWithIds.put(R.id.voiceRecordButton, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActSessionSingleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the size of the bindings array, covering slots 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActSessionSingleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed LiveData slot, id 0, used for bottomBarHeight by updateLiveDataRegistration
        // and onFieldChange.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[1]
            , (com.quavalia.feature_session.view.sessionChat.SessionAgentTipBar) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[3]
            , (com.quavalia.feature_session.view.sessionChat.CapsuleRecordButton) bindings[8]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Only the root and phoneBottomView, the two views not listed in sViewsWithIds, have their
        // tags cleared.
        this.phoneBottomView.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial value with 0x4 and schedules the first pass, so the margin
        // is set to 0 even before a VM exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 alone is enough because the single mask 0x7 in executeBindings
                // includes it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any of the three bits is still waiting for executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.sessionVM is accepted; any other id returns false.
        if (BR.sessionVM == variableId) {
            setSessionVM((com.quavalia.feature_session.viewmodel.SingleSessionVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSessionVM(@Nullable com.quavalia.feature_session.viewmodel.SingleSessionVM SessionVM) {
        // Bit 0x2 makes the next pass read bottomBarHeight from the new VM and move the observer
        // to it; a null VM yields a margin of 0.
        this.mSessionVM = SessionVM;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.sessionVM);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only one registered, so any other localFieldId returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeSessionVMBottomBarHeight((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSessionVMBottomBarHeight(androidx.lifecycle.LiveData<java.lang.Integer> SessionVMBottomBarHeight, int fieldId) {
        // Only a BR._all notification marks bit 0x1; returning true makes the base class request a
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change arriving during this
            // pass sets new bits for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> sessionVMBottomBarHeight = null;
        int androidxDatabindingViewDataBindingSafeUnboxSessionVMBottomBarHeightInt10 = 0;
        java.lang.Integer sessionVMBottomBarHeightGetValue = null;
        com.quavalia.feature_session.viewmodel.SingleSessionVM sessionVM = mSessionVM;
        boolean sessionVMBottomBarHeightNotNull = false;

        // 0x7 covers all three bits, so any pending change re-reads the LiveData and re-applies
        // the margin.
        if ((dirtyFlags & 0x7L) != 0) {



                    if (sessionVM != null) {
                        // read sessionVM.bottomBarHeight
                        sessionVMBottomBarHeight = sessionVM.getBottomBarHeight();
                    }
                    // Moves the slot 0 observer to the current LiveData; a null VM leaves the slot
                    // unobserved.
                    updateLiveDataRegistration(0, sessionVMBottomBarHeight);


                    // A null LiveData leaves the value null, which leads to the 0 fallback below.
                    if (sessionVMBottomBarHeight != null) {
                        // read sessionVM.bottomBarHeight.getValue()
                        sessionVMBottomBarHeightGetValue = sessionVMBottomBarHeight.getValue();
                    }


                    // read sessionVM.bottomBarHeight.getValue() != null
                    sessionVMBottomBarHeightNotNull = sessionVMBottomBarHeightGetValue != null;
                if((dirtyFlags & 0x7L) != 0) {
                    if(sessionVMBottomBarHeightNotNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
        }

        // Example: a height value of 48 gives a margin of 48, while a null value or a missing VM
        // gives 0.
        if ((dirtyFlags & 0x7L) != 0) {
                    // read (sessionVM.bottomBarHeight.getValue() != null) ? sessionVM.bottomBarHeight.getValue() : 0
                    androidxDatabindingViewDataBindingSafeUnboxSessionVMBottomBarHeightInt10 = androidx.databinding.ViewDataBinding.safeUnbox(((sessionVMBottomBarHeightNotNull) ? (sessionVMBottomBarHeightGetValue.intValue()) : (0)));
        }

        if ((dirtyFlags & 0x7L) != 0) {
                // Applies the computed height as the bottom margin of phoneBottomView on every
                // pass that had any bit set.
                com.quavalia.feature_session.utils.ViewBindingAdapterKt.setMarginBottom(this.phoneBottomView, androidxDatabindingViewDataBindingSafeUnboxSessionVMBottomBarHeightInt10);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
