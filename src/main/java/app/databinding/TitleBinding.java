package app.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import p4.r_2;

/**
 * Binding for a layout holding only one title text view and no variables.
 */
public abstract class TitleBinding extends r_2 {
    public final AppCompatTextView titleView;

    public TitleBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
    }
}
