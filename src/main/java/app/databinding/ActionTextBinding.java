/*
 * Abstract data-binding holder that pairs an ActionButton with a title view for a TitledItem. The
 * public item field is set through setItem, which a concrete binding implements.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import ir.melvono.baham.tools.button.ActionButton;

import ui.menu.TitledItem;

public abstract class ActionTextBinding extends androidx.databinding.ViewDataBinding {

    public final ActionButton actionButton;

    public final AppCompatTextView titleView;

    public TitledItem item;

    public ActionTextBinding(Object component, View root, int localFieldCount,
                             final ActionButton actionButton,

                             final AppCompatTextView titleView
    ) {
        super(component, root, localFieldCount);
        this.actionButton = actionButton;
        this.titleView = titleView;
    }

    public abstract void setItem(TitledItem titledItem);
}
