/*
 * Abstract base for the gift selection sheet that stores a text switcher, three checkable option
 * layouts, an image, a linear layout, a send button and a title view, all passed in by a subclass
 * constructor. It exposes a public GiftSelectorViewModel field but declares no setter, so a
 * subclass such as GiftTypeBinding adds one.
 */
package app.databinding;

import android.view.View;
import android.widget.TextSwitcher;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import gift.GiftSelectorViewModel;
import ir.melvono.baham.tools.CheckableFrameLayout;
import androidx.databinding.ViewDataBinding;

public abstract class GiftSheetBinding extends ViewDataBinding {
    /**
     * Subclass click handlers and bindings read this on each use, so replacing it takes effect
     * without rebuilding views; it is null until set.
     */
    public GiftSelectorViewModel viewModel;
    public final TextSwitcher textSwitcher;
    public final CheckableFrameLayout firstLayout;
    public final CheckableFrameLayout secondLayout;
    public final AppCompatImageView imageView;
    public final LinearLayoutCompat linearLayout;
    public final AppCompatButton button;
    public final CheckableFrameLayout thirdLayout;
    public final AppCompatTextView titleView;

    public GiftSheetBinding(Object _bindingComponent, View _root, int _localFieldCount, TextSwitcher textSwitcher, CheckableFrameLayout firstLayout, CheckableFrameLayout secondLayout, AppCompatImageView imageView, LinearLayoutCompat linearLayout, AppCompatButton button, CheckableFrameLayout thirdLayout, AppCompatTextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textSwitcher = textSwitcher;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.imageView = imageView;
        this.linearLayout = linearLayout;
        this.button = button;
        this.thirdLayout = thirdLayout;
        this.titleView = titleView;
    }
}
