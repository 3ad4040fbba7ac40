/*
 * Holds the views of a settings screen: an app bar, a toolbar, a switch, a list and several text,
 * image and layout views. Nine of them are passed to SettingsBinding, and the RelativeLayout root
 * is kept here. A ReactionViewModel can be set through setVariable or setViewState, but it is only
 * stored: no dirty bit is set for it and executeBindings writes nothing, so the views change only
 * through other code acting on the fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import app.callback.ReactionViewModel;

public class SettingsToolbarBinding extends SettingsBinding {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // All nine non-root views are found by id and fill slots 1 to 9 of the ten-slot array;
        // slot 0 holds the root.
        sViewsWithIds.put(2131361800, 1);
        sViewsWithIds.put(2131364209, 2);
        sViewsWithIds.put(2131363036, 3);
        sViewsWithIds.put(2131364380, 4);
        sViewsWithIds.put(2131364223, 5);
        sViewsWithIds.put(2131363751, 6);
        sViewsWithIds.put(2131362923, 7);
        sViewsWithIds.put(2131362543, 8);
        sViewsWithIds.put(2131363291, 9);
    }

    public final RelativeLayout rootLayout;
    public long mDirtyFlags;

    public SettingsToolbarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    public SettingsToolbarBinding(DataBindingComponent bindingComponent, View root,
                                  Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order. For example, slot 8 (a
        // TextView) comes second and slot 5, a plain View, comes eighth.
        super(bindingComponent, root, 0
                , (AppBarLayout) bindings[1]
                , (TextView) bindings[8]
                , (SwitchCompat) bindings[7]
                , (ImageView) bindings[3]
                , (RecyclerView) bindings[9]
                , (RelativeLayout) bindings[6]
                , (Toolbar) bindings[2]
                , (View) bindings[5]
                , (TextView) bindings[4]
        );
        this.mDirtyFlags = -1L;
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings return true until the next
            // executeBindings clears it.
            this.mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 13:
                // Any id other than 13 returns false, and a value that is not a ReactionViewModel
                // throws ClassCastException.
                setViewState((ReactionViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewState(@Nullable ReactionViewModel viewModel) {
        // Stores the reference without setting a dirty bit, notifying listeners or requesting a
        // rebind.
        this.viewModel = viewModel;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
