/*
 * Abstract data-binding base for an edit form made of an ActionButton, a TextInputLayout with its
 * TextInputEditText, an icon, three LinearLayout sections with three labels, a RecyclerView and a
 * SwitchMaterial, with a StatusViewModel held in mFormModel. The constructor only stores the
 * views, and the static inflate pair builds an instance from one fixed layout resource under an
 * optional parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ir.melvono.baham.tools.button.ActionButton;
import ui.cityselect.StatusViewModel;

public abstract class EditFormBinding extends ViewDataBinding {
    public final ActionButton actionButton;
    public final TextInputEditText inputField;
    public final ImageView iconView;
    public final LinearLayout firstSection;
    public final LinearLayout secondSection;
    public final LinearLayout thirdSection;
    public final RecyclerView listView;
    public final SwitchMaterial toggleSwitch;
    public final TextInputLayout inputLayout;
    public final TextView firstLabel;
    public final TextView secondLabel;
    public final TextView thirdLabel;
    public StatusViewModel mFormModel;

    public EditFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ActionButton actionButton, TextInputEditText inputField, ImageView iconView,
        LinearLayout firstSection, LinearLayout secondSection, LinearLayout thirdSection,
        RecyclerView listView, SwitchMaterial toggleSwitch, TextInputLayout inputLayout,
        TextView firstLabel, TextView secondLabel, TextView thirdLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.inputField = inputField;
        this.iconView = iconView;
        this.firstSection = firstSection;
        this.secondSection = secondSection;
        this.thirdSection = thirdSection;
        this.listView = listView;
        this.toggleSwitch = toggleSwitch;
        this.inputLayout = inputLayout;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        this.thirdLabel = thirdLabel;
    }

    public static EditFormBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static EditFormBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // Follows LayoutInflater rules: root supplies layout parameters, the inflated view is
        // added to root only when attachToRoot is true, and with a null root attachToRoot has no
        // effect.
        return (EditFormBinding) ViewDataBinding.inflateInternal(inflater, 2131558530, root, attachToRoot, component);
    }
}
