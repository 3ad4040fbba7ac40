/*
 * Shows a RemindDate as three formatted texts: days in totalText, hours in viewsText and minutes
 * in likesText. setItem stores the date, sets bit 0x1 and requests a rebind; executeBindings
 * copies and clears the flags under the lock and, if bit 0x1 or 0x2 is set, formats each number
 * with its string resource and writes all three texts. invalidateAll uses bit 0x2 to force the
 * first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class RemindDateChatroomShopLayoutBinding extends ChatroomItemBaseBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view is looked up by id; mapBindings fills the four slots itself, and the constructor
     * takes them in order: root, likes, views, total.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat rootLayout;
    @NonNull
    public final android.widget.TextView likesText;
    @NonNull
    public final android.widget.TextView viewsText;
    @NonNull
    public final android.widget.TextView totalText;

    public RemindDateChatroomShopLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public RemindDateChatroomShopLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass receives no views; this class keeps its four views in its own fields.
        super(bindingComponent, root, 0
            );
        this.rootLayout = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
        this.rootLayout.setTag(null);
        this.likesText = (android.widget.TextView) bindings[1];
        this.likesText.setTag(null);
        this.viewsText = (android.widget.TextView) bindings[2];
        this.viewsText.setTag(null);
        this.totalText = (android.widget.TextView) bindings[3];
        this.totalText.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass formats and writes the texts even with no item.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits; 0x2 alone is enough because
                // executeBindings tests mask 0x3.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 6 is the only one accepted; another type fails the cast, and null passes and
        // clears the item.
        if (6 == variableId) {
            setItem((jalvivel.model.RemindDate) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable jalvivel.model.RemindDate Item) {
        // Only the flag update below runs under the lock; the item field itself is written without
        // it.
        this.item = Item;
        synchronized(this) {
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
            // Copying and clearing together under the lock means a setItem during the pass sets a
            // new bit and triggers another rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewsTextGetResourcesGetStringItemRemindHoursJavaLangObjectItemRemindHours = null;
        java.lang.String totalTextGetResourcesGetStringItemRemindDayJavaLangObjectItemRemindDay = null;
        java.lang.String likesTextGetResourcesGetStringItemRemindMinuteJavaLangObjectItemRemindMinute = null;
        jalvivel.model.RemindDate item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {
                int itemRemindDay = 0;
                int itemRemindMinute = 0;
                int itemRemindHours = 0;

                // A null item leaves all three counts at 0, so each text is still formatted, with
                // "0".
                if (item != null) {
                    // read item.remindDay
                    itemRemindDay = item.getRemindDay();
                    // read item.remindMinute
                    itemRemindMinute = item.getRemindMinute();
                    // read item.remindHours
                    itemRemindHours = item.getRemindHours();
                }


                // read String.valueOf(item.remindDay)
                java.lang.String itemRemindDayText = java.lang.String.valueOf(itemRemindDay);
                // read String.valueOf(item.remindMinute)
                java.lang.String itemRemindMinuteText = java.lang.String.valueOf(itemRemindMinute);
                // read String.valueOf(item.remindHours)
                java.lang.String itemRemindHoursText = java.lang.String.valueOf(itemRemindHours);
                // Example: remindDay 3, remindHours 5 and remindMinute 20 give the arguments "3",
                // "5" and "20" to the resources read through totalText, viewsText and likesText;
                // String.format uses the default locale.
                totalTextGetResourcesGetStringItemRemindDayJavaLangObjectItemRemindDay = java.lang.String.format(totalText.getResources().getString(2131952919), itemRemindDayText);
                likesTextGetResourcesGetStringItemRemindMinuteJavaLangObjectItemRemindMinute = java.lang.String.format(likesText.getResources().getString(2131953628), itemRemindMinuteText);
                viewsTextGetResourcesGetStringItemRemindHoursJavaLangObjectItemRemindHours = java.lang.String.format(viewsText.getResources().getString(2131953346), itemRemindHoursText);
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // All three texts are written together on every pass that saw bit 0x1 or 0x2.
            TextViewBindingAdapter.setText(this.likesText, likesTextGetResourcesGetStringItemRemindMinuteJavaLangObjectItemRemindMinute);
            TextViewBindingAdapter.setText(this.viewsText, viewsTextGetResourcesGetStringItemRemindHoursJavaLangObjectItemRemindHours);
            TextViewBindingAdapter.setText(this.totalText, totalTextGetResourcesGetStringItemRemindDayJavaLangObjectItemRemindDay);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
