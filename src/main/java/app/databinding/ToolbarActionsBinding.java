/*
 * Abstract data-binding base combining an ActionButton, an icon, a LinearLayout container, title
 * and subtitle TextViews and four child binding objects of types TextInputBinding2,
 * TextInputBinding4, OtpBinding and FormBinding2, with an InputViewModel held in mItemModel. The
 * constructor forwards the component, root and field count to ViewDataBinding and stores each view
 * and child binding in a public final field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import input.InputViewModel;
import ir.melvono.baham.tools.button.ActionButton;

public abstract class ToolbarActionsBinding extends ViewDataBinding {
    public final ActionButton actionButton;
    public final ImageView iconView;
    public final LinearLayout container;
    public final TextInputBinding2 firstItem;
    public final TextInputBinding4 secondItem;
    public final OtpBinding thirdItem;
    public final FormBinding2 fourthItem;
    public final TextView titleText;
    public final TextView subtitleText;
    public InputViewModel mItemModel;

    public ToolbarActionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ActionButton actionButton, ImageView iconView, LinearLayout container,
        TextInputBinding2 firstItem, TextInputBinding4 secondItem, OtpBinding thirdItem,
        FormBinding2 fourthItem, TextView titleText, TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionButton = actionButton;
        this.iconView = iconView;
        this.container = container;
        this.firstItem = firstItem;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }
}
