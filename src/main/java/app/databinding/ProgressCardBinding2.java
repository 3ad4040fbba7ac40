/*
 * Abstract data-binding base for a progress card with title, subtitle and footer TextViews, a
 * BahamAnimationView and a RoundCornerProgressBar, and with a ProgressViewModel held in
 * mProgressItem. The constructor forwards the component, root and observable field count to
 * ViewDataBinding and keeps each view in a public final field for subclasses such as
 * ProgressDetailBinding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import ir.melvono.baham.util.lottie.BahamAnimationView;
import progress.ProgressViewModel;

public abstract class ProgressCardBinding2 extends ViewDataBinding {
    public final TextView titleText;
    public final BahamAnimationView animationView;
    public final TextView subtitleText;
    public final RoundCornerProgressBar progressBar;
    public final TextView footerText;
    public ProgressViewModel mProgressItem;

    public ProgressCardBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        TextView titleText, BahamAnimationView animationView, TextView subtitleText,
        RoundCornerProgressBar progressBar, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.animationView = animationView;
        this.subtitleText = subtitleText;
        this.progressBar = progressBar;
        this.footerText = footerText;
    }
}
