/*
 * Abstract binding for a form layout backed by a SignUpViewModel. It holds twenty view references:
 * containers, a ChipGroup, two TextInputLayouts, two ProgressBars, and several image and text
 * views. It adds no logic beyond storing those views. A concrete binding implements setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import app.chat2.SignUpViewModel;

public abstract class ChipFormBinding extends androidx.databinding.ViewDataBinding {

    public final RelativeLayout container;

    public final RelativeLayout contentContainer;

    public final ChipGroup chipGroup;

    public final ConstraintLayout formLayout;

    public final TextView titleText;

    public final FrameLayout progressContainer;

    public final LinearLayout actionsLayout;

    public final View divider;

    public final ProgressBar progressBar;

    public final ImageView avatarView;

    public final ImageView iconView;

    public final TextInputLayout firstInputLayout;

    public final TextView helperText;

    public final LinearLayout optionsLayout;

    public final TextView label;

    public final TextView submitText;

    public final TextView hintText;

    public final TextView countText;

    public final TextInputLayout secondInputLayout;

    public final ProgressBar loadingBar;

    /**
     * Public and null until a model is supplied through setViewModel.
     */
    public SignUpViewModel viewModel;

    /**
     * The twenty views are passed by position. A caller that swaps two views of the same type,
     * such as the two TextInputLayouts or the two ProgressBars, still compiles but wires the wrong
     * view.
     */
    public ChipFormBinding(Object component, View root, int localFieldCount,
                           final RelativeLayout container,

                           final RelativeLayout contentContainer,

                           final ChipGroup chipGroup,

                           final ConstraintLayout formLayout,

                           final TextView titleText,

                           final FrameLayout progressContainer,

                           final LinearLayout actionsLayout,

                           final View divider,

                           final ProgressBar progressBar,

                           final ImageView avatarView,

                           final ImageView iconView,

                           final TextInputLayout firstInputLayout,

                           final TextView helperText,

                           final LinearLayout optionsLayout,

                           final TextView label,

                           final TextView submitText,

                           final TextView hintText,

                           final TextView countText,

                           final TextInputLayout secondInputLayout,

                           final ProgressBar loadingBar
    ) {
        // ViewDataBinding is constructed first. The views are then stored without null checks, so
        // a view the layout lacks leaves a null field.
        super(component, root, localFieldCount);
        this.container = container;
        this.contentContainer = contentContainer;
        this.chipGroup = chipGroup;
        this.formLayout = formLayout;
        this.titleText = titleText;
        this.progressContainer = progressContainer;
        this.actionsLayout = actionsLayout;
        this.divider = divider;
        this.progressBar = progressBar;
        this.avatarView = avatarView;
        this.iconView = iconView;
        this.firstInputLayout = firstInputLayout;
        this.helperText = helperText;
        this.optionsLayout = optionsLayout;
        this.label = label;
        this.submitText = submitText;
        this.hintText = hintText;
        this.countText = countText;
        this.secondInputLayout = secondInputLayout;
        this.loadingBar = loadingBar;
    }

    /**
     * Implemented by a concrete binding, which receives the SignUpViewModel through this method.
     */
    public abstract void setViewModel(SignUpViewModel signUpViewModel);
}
