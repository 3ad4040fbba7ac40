/*
 * Abstract binding for a sign-up progress card with an action button, four constraint layouts, an
 * icon, a progress bar and three nested bindings: a chip form, a profile header and a text input.
 * It also exposes a public SignUpViewModel field, which no code in this class assigns.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.chat2.SignUpViewModel;
import ir.melvono.baham.tools.button.ActionButton;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressCardBinding extends ViewDataBinding {
    public SignUpViewModel viewModel;
    public final ActionButton actionButton;
    public final ConstraintLayout firstLayout;
    public final ConstraintLayout secondLayout;
    public final ConstraintLayout thirdLayout;
    public final ConstraintLayout fourthLayout;
    public final ImageView iconView;
    /**
     * These three fields hold other binding objects rather than views, so their views are reached
     * through each binding's own fields.
     */
    public final ChipFormBinding firstItem;
    public final ProfileHeaderBinding6 secondItem;
    public final TextInputBinding thirdItem;
    public final ProgressBar progressBar;

    /**
     * The four ConstraintLayout parameters in a row share a type, so only their order decides
     * which field each one lands in.
     */
    public ProgressCardBinding(Object _bindingComponent, View _root, int _localFieldCount, ActionButton actionButton, ConstraintLayout firstLayout, ConstraintLayout secondLayout, ConstraintLayout thirdLayout, ConstraintLayout fourthLayout, ImageView iconView, ChipFormBinding firstItem, ProfileHeaderBinding6 secondItem, TextInputBinding thirdItem, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
        this.fourthLayout = fourthLayout;
        this.iconView = iconView;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.progressBar = progressBar;
    }
}
