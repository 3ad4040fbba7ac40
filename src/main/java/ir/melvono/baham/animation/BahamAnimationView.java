/*
 * Wraps Lottie's animation view so every animation setter and playAnimation pass through only on
 * API 16 and later. Below that, the setters do nothing and playAnimation shows a static drawable
 * instead, so callers need no version checks of their own.
 */
package ir.melvono.baham.animation;

import android.animation.StateListAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.airbnb.lottie.LottieAnimationView;

import ir.melvono.baham.R;

import java.io.InputStream;

public class BahamAnimationView extends LottieAnimationView {
    public BahamAnimationView(Context context) {
        super(context);
    }

    public BahamAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The fallback drawable replaces whatever the view showed, so a played animation on an old
     * device ends as a still image.
     */
    @Override
    public void playAnimation() {
        if (isAnimationSupported())
            super.playAnimation();
        else
            setImageResource(R.drawable.emoji_2705);
    }

    @Override
    public void setAnimation(int animationResId) {
        if (isAnimationSupported())
            super.setAnimation(animationResId);
    }

    @Override
    public void setAnimation(String animationAssetName) {
        if (isAnimationSupported())
            super.setAnimation(animationAssetName);
    }

    @Override
    public void setAnimation(Animation anim) {
        if (isAnimationSupported())
            super.setAnimation(anim);
    }

    @Override
    public void setAnimationFromJson(String jsonString) {
        if (isAnimationSupported())
            super.setAnimationFromJson(jsonString);
    }

    @Override
    public void setAnimationFromUrl(String url) {
        if (isAnimationSupported())
            super.setAnimationFromUrl(url);
    }

    @Override
    public void setStateListAnimator(StateListAnimator stateListAnimator) {
        if (isAnimationSupported())
            super.setStateListAnimator(stateListAnimator);
    }

    @Override
    public void setAnimation(InputStream animationStream, String cacheKey) {
        if (isAnimationSupported())
            super.setAnimation(animationStream, cacheKey);
    }

    @Override
    public void setAnimationFromJson(String animationName, String cacheKey) {
        if (isAnimationSupported())
            super.setAnimationFromJson(animationName, cacheKey);
    }

    /**
     * The single gate used by every override, so changing it changes all of them together;
     * JELLY_BEAN is API 16.
     */
    public boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
