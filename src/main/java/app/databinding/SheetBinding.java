/*
 * Abstract binding base for a sheet layout with no stored views, only a FriendUiModel slot and its
 * abstract setter. The static inflate methods create it from one fixed layout resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.profile.model.FriendUiModel;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SheetBinding extends ViewDataBinding{
    public FriendUiModel mSheetModel;
    public SheetBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    @NonNull
    public static SheetBinding inflate(@NonNull LayoutInflater inflater) {
        // The overload is called with the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and attachToRoot false, so the caller must add the root view to
        // a container itself; the cast holds only if that layout's binding extends this class.
        return (SheetBinding) ViewDataBinding.inflateInternal(inflater, 2131558747, null, false, component);
    }

    public abstract void setSheetModel(@Nullable FriendUiModel sheetModel);
}
