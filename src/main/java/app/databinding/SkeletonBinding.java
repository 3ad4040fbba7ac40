/*
 * Abstract data-binding base for a layout made of two ConstraintLayouts, a divider view, a
 * LinearLayoutCompat and five SkeletonView instances, one header and four numbered ones. It
 * declares no bindable variables; the constructor forwards the component, root and observable
 * field count to ViewDataBinding and stores every view in a public final field, so callers can
 * reach them without findViewById.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import ir.melvono.baham.ui.servicetab.SkeletonView;

public abstract class SkeletonBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final View divider;
    public final SkeletonView skeletonHeader;
    public final ConstraintLayout contentLayout;
    public final LinearLayoutCompat listLayout;
    public final SkeletonView skeletonOne;
    public final SkeletonView skeletonTwo;
    public final SkeletonView skeletonThree;
    public final SkeletonView skeletonFour;

    public SkeletonBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ConstraintLayout rootLayout, View divider, SkeletonView skeletonHeader,
        ConstraintLayout contentLayout, LinearLayoutCompat listLayout, SkeletonView skeletonOne,
        SkeletonView skeletonTwo, SkeletonView skeletonThree, SkeletonView skeletonFour) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.skeletonHeader = skeletonHeader;
        this.contentLayout = contentLayout;
        this.listLayout = listLayout;
        this.skeletonOne = skeletonOne;
        this.skeletonTwo = skeletonTwo;
        this.skeletonThree = skeletonThree;
        this.skeletonFour = skeletonFour;
    }
}
