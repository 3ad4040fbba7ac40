/*
 * Fills a description dialog from a DescriptionDialogData, setting two text views and a header
 * icon. setData marks bit 0 and requests a rebind. executeBindings clears the flags under the lock
 * and, for new data or a full rebind, copies the title, description and small icon into the views.
 * No observable fields are registered, so the views change only when setData or invalidateAll is
 * called again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.ui.chatting.shop.buyTypeDescription.model.DescriptionDialogData;

public class DescriptionDialogBinding extends DialogDataBinding  {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 4 to 6 are found by id; slots 0 to 3 by layout tags.
        sViewsWithIds.put(2131362188, 4);
        sViewsWithIds.put(2131362215, 5);
        sViewsWithIds.put(2131362432, 6);
    }
    public final LinearLayoutCompat contentLayout;
    public final AppCompatTextView titleView;

    public DescriptionDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public DescriptionDialogBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, matching an onFieldChange that always returns false.
        super(bindingComponent, root, 0
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (AppCompatButton) bindings[6]
            , (AppCompatTextView) bindings[3]
            , (AppCompatImageView) bindings[2]
            );
        this.titleText.setTag(null);
        this.contentLayout = (LinearLayoutCompat) bindings[0];
        this.contentLayout.setTag(null);
        this.titleView = (AppCompatTextView) bindings[1];
        this.titleView.setTag(null);
        this.headerIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is accepted; other ids return false.
        if (6 == variableId) {
            setData((DescriptionDialogData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(DescriptionDialogData DescriptionData) {
        this.descriptionData = DescriptionData;
        synchronized(this) {
            // Bit 0 and the full-rebind bit 1 both fall inside the 0x3 mask in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DescriptionDialogData descriptionData = this.descriptionData;
        int descriptionDataIcon = 0;
        String descriptionDataDescription = null;
        String descriptionDataTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With null data both strings stay null and the icon stays 0, and those values are
                // still written to the views.
                if (descriptionData != null) {
                    descriptionDataTitle = descriptionData.getTitle();
                    descriptionDataIcon = descriptionData.getSmallIcon();
                    descriptionDataDescription = descriptionData.getDescription();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // titleText receives the description, while titleView receives the title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, descriptionDataDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, descriptionDataTitle);
            // The icon is an int passed to BahamViewUtils.setImageResource; 0 is passed as is when
            // no data is set.
            BahamViewUtils.setImageResource(this.headerIcon, descriptionDataIcon);
        }
    }
    // bit 0: description data, bit 1: full rebind
    public long mDirtyFlags = 0xffffffffffffffffL;
}
