/*
 * Concrete binding for act_session_home whose only data work is keeping the bottom margin of
 * phoneBottomView equal to the bottomBarHeight LiveData of the view model. Setting the view model,
 * or a change in that LiveData, ORs a bit into mDirtyFlags and requests a rebind. executeBindings
 * later takes the flags and clears them under the lock, then applies the margin. Local field 0 is
 * the observed LiveData, and it is registered again on every pass, so replacing the view model
 * moves the observer to the new model's LiveData.
 */
package com.quavalia.feature_session.databinding;

import android.util.SparseIntArray;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.quavalia.feature_session.BR;
import com.quavalia.feature_session.R;

/**
 * Bit map for mDirtyFlags: 0x1 bottomBarHeight changed, 0x2 sessionHomeVM replaced, 0x4 invalidateAll.
 */
public class ActSessionHomeBindingImpl extends ActSessionHomeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slots in the bindings array. Slots 0 and 1, the root FrameLayout
        // and phoneBottomView, have no entry here, so mapBindings finds them by their binding
        // tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sessionCanvas, 2);
        sViewsWithIds.put(R.id.historyRefreshLayout, 3);
        sViewsWithIds.put(R.id.sessionList, 4);
        sViewsWithIds.put(R.id.sessionOperationPanel, 5);
        sViewsWithIds.put(R.id.sessionBottomBar, 6);
        sViewsWithIds.put(R.id.sessionRecordButtonCompose, 7);
        sViewsWithIds.put(R.id.sessionScrollToBottomView, 8);
    }

    public ActSessionHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, indices 0 to 8, one for each view handed to the super constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActSessionHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: the bottomBarHeight LiveData that executeBindings registers as field 0.
        super(bindingComponent, root, 1
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[3]
            , (android.view.View) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (com.quavalia.feature_session.view.sessionChat.SessionCanvasView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.quavalia.feature_session.view.sessionChat.SessionOperationPanel) bindings[5]
            , (com.quavalia.feature_session.view.component.compose.SessionRecordButtonHostView) bindings[7]
            , (android.widget.FrameLayout) bindings[0]
            , (com.quavalia.feature_session.view.component.SessionScrollToBottomView) bindings[8]
            );
        // The binding tags were needed only to locate these views in mapBindings. Clearing them
        // leaves the view tags free for other use.
        this.sessionRootView.setTag(null);
        this.phoneBottomView.setTag(null);
        setRootTag(root);
        // Sets the 0x4 bit so that the first executeBindings applies the margin even though
        // nothing has changed yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough, because executeBindings tests all three bits
                // together, so 0x4 alone triggers the full pass.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false, so a caller can tell the variable does not belong
        // to this layout.
        if (BR.sessionHomeVM == variableId) {
            setSessionHomeVM((com.quavalia.feature_session.viewmodel.SessionHomeVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSessionHomeVM(@Nullable com.quavalia.feature_session.viewmodel.SessionHomeVM SessionHomeVM) {
        // Only the flag update is inside the lock. Calls made before the pending pass runs just
        // add bits, and one pass handles them all.
        this.mSessionHomeVM = SessionHomeVM;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.sessionHomeVM);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is registered only with the LiveData from getBottomBarHeight, which makes
                // the unchecked cast hold.
                return onChangeSessionHomeVMBottomBarHeight((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSessionHomeVMBottomBarHeight(androidx.lifecycle.LiveData<java.lang.Integer> SessionHomeVMBottomBarHeight, int fieldId) {
        // A LiveData change arrives with BR._all. Any other id is ignored and returns false, so no
        // rebind is requested.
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
            // The flags are copied and zeroed together under the lock, so a change made while the
            // pass runs sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.Integer> sessionHomeVMBottomBarHeight = null;
        java.lang.Integer bottomBarHeightValue = null;
        com.quavalia.feature_session.viewmodel.SessionHomeVM sessionHomeVM = mSessionHomeVM;

        // All three causes need the same work, because the margin depends on both the view model
        // and its LiveData.
        if ((dirtyFlags & 0x7L) != 0) {
                if (sessionHomeVM != null) {
                    sessionHomeVMBottomBarHeight = sessionHomeVM.getBottomBarHeight();
                }
                // Called even when the LiveData is null, so that a cleared view model no longer
                // has its old LiveData registered as field 0.
                updateLiveDataRegistration(0, sessionHomeVMBottomBarHeight);
                if (sessionHomeVMBottomBarHeight != null) {
                    bottomBarHeightValue = sessionHomeVMBottomBarHeight.getValue();
                }
                // A null model, LiveData or value gives 0. For example, with no view model the
                // margin becomes 0, and with a LiveData value of 48, 48 is passed to
                // setMarginBottom.
                com.quavalia.feature_session.utils.ViewBindingAdapterKt.setMarginBottom(this.phoneBottomView,
                    androidx.databinding.ViewDataBinding.safeUnbox(bottomBarHeightValue != null ? bottomBarHeightValue.intValue() : 0));
        }
    }
    /**
     * The all-ones start value is overwritten with 0x4 by invalidateAll in the constructor before
     * any pass reads it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
