/*
 * Binds a city choice row: a MaterialRadioButton whose checked state follows
 * CitySelectionItemUi.isSelected() and a TextView that shows getCity(). Setting the model
 * (variable id 6) marks bit 0x1 and requests a rebind; executeBindings() then reads both values
 * and writes them to the two views. Nothing is observed, so changes inside a model that is already
 * set appear only after the model is set again or the binding is invalidated.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.radiobutton.MaterialRadioButton;

import app.ui.city.CitySelectionItemUi;

public class RadioItemBinding extends RadioOptionBinding {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no id table, the three slots are filled without id lookups; the casts below read
        // slot 0 as the root, slot 1 as the radio button and slot 2 as the label.
        sViewsWithIds = null;
    }
    public final ConstraintLayout rootLayout;

    public long mDirtyFlags = -1L;

    public RadioItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public RadioItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (MaterialRadioButton) bindings[1]
            , (TextView) bindings[2]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.radioButton.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; together with the view model bit 0x1 it forms the
                // 0x3 mask used in executeBindings().
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setViewModel((CitySelectionItemUi) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(CitySelectionItemUi Model) {
        this.viewModel = Model;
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
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CitySelectionItemUi Model = this.viewModel;
        long changedFlags = dirtyFlags & 0x3L;
        boolean ModelIsSelected;
        String ModelCity;

        // A null model gives false and null, so the button is unchecked and the label gets null
        // text; when no dirty bit is set these values are computed but never written.
        if (changedFlags != 0L && Model != null) {
                    ModelIsSelected = Model.isSelected();
                    ModelCity = Model.getCity();
        } else {
                    ModelIsSelected = false;
                    ModelCity = null;
        }
        if (changedFlags != 0L) {
            // Both views are rewritten together whenever either bit is set; for example, after
            // setViewModel() with a selected city the flags are 0x1, 0x1 & 0x3 is non-zero, and
            // the button is checked.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.radioButton, ModelIsSelected);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, ModelCity);
        }
    }
}
