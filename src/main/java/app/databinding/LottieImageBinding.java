package app.databinding;

import android.view.View;

import ir.melvono.baham.util.components.RLottieImageView;
import p4.r_2;

/**
 * Binding that holds just one lottie image view.
 */
public abstract class LottieImageBinding extends r_2 {
    public final RLottieImageView lottieView;

    public LottieImageBinding(Object obj, View view, int i, RLottieImageView rLottieImageView) {
        super(obj, view, i);
        this.lottieView = rLottieImageView;
    }
}
