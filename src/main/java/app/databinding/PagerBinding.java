/*
 * Stores a MaterialButton, a LinearLayout and a ViewPager2 from one layout, with no variables or
 * binding logic.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class PagerBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final com.google.android.material.button.MaterialButton button;
    @NonNull
    public final android.widget.LinearLayout tabContainer;
    @NonNull
    public final androidx.viewpager2.widget.ViewPager2 pager;

    public PagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.button.MaterialButton button, android.widget.LinearLayout tabContainer
        , androidx.viewpager2.widget.ViewPager2 pager
    ) {
        // The ViewDataBinding constructor handles the root and local field count; this constructor
        // then only stores the three references.
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.tabContainer = tabContainer;
        this.pager = pager;
    }

}
