/*
 * Abstract binding that only exposes the RLottieImageView from its layout, with no variables and
 * no inflate helpers.
 */
package app.databinding;

import android.view.View;

import ir.melvono.baham.util.components.RLottieImageView;
import androidx.databinding.ViewDataBinding;

public abstract class LottieImageBinding extends ViewDataBinding {
    public final RLottieImageView lottieView;

    public LottieImageBinding(Object obj, View view, int i, RLottieImageView rLottieImageView) {
        super(obj, view, i);
        this.lottieView = rLottieImageView;
    }
}
