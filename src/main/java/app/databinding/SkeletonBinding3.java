/*
 * Binds a layout made of a FrameLayout root and one SkeletonView to a UserChatRoomUi value that is
 * stored and never shown, with dirty-flag bookkeeping that each pass simply clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import app.chatroom.ui.UserChatRoomUi;

import ir.melvono.baham.ui.servicetab.SkeletonView;

public class SkeletonBinding3 extends SkeletonBinding2  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 1 is the SkeletonView, found by id; slot 0 is the FrameLayout root.
        sViewsWithIds.put(2131362185, 1);
    }
    /**
     * Every bit is set until the constructor's invalidateAll() writes 0x2.
     */
    public long mDirtyFlags = -1L;
    public final FrameLayout rootLayout;

    public SkeletonBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, sViewsWithIds));
    }
    public SkeletonBinding3(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable fields, so onFieldChange() has nothing to handle and returns false.
        super(bindingComponent, root, 0
            , (SkeletonView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks the initial bind; executeBindings() has no expressions, so it only clears it.
                mDirtyFlags = 0x2L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Only variable id 6 belongs to this layout; a value that is not a UserChatRoomUi
            // fails the cast.
            if (6 == variableId) {
                setState((UserChatRoomUi) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setState(UserChatRoomUi State) {
        // Kept in the superclass field with no dirty bit and no rebind, because no expression uses
        // it.
        this.viewModel = State;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flags makes hasPendingBindings() false until the next invalidateAll().
            mDirtyFlags = 0;
        }
    }
}
