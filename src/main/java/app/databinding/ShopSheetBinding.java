/*
 * Abstract binding for a sheet bound to a SpecificationsUiModel, with static factories that
 * inflate its layout through ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import app.profile.model.SpecificationsUiModel;

public abstract class ShopSheetBinding extends ViewDataBinding {

    public abstract void setViewModel(SpecificationsUiModel viewModel);


    public SpecificationsUiModel viewModel;

    public ShopSheetBinding(Object component, View root, int localFieldCount) {
        super(component, root, localFieldCount);
    }

    public static ShopSheetBinding inflate(LayoutInflater inflater) {
        // The no-component overload runs DataBindingUtil.getDefaultComponent() before inflating; the
        // two-argument overload does not.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, null);
    }

    public static ShopSheetBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates with no parent and with attachToParent false, so the caller must add the root
        // to a container; the cast requires that the layout's binding extends this class.
        return (ShopSheetBinding) ViewDataBinding.inflateInternal(inflater, 2131559058, null, false, component);
    }
}
