/*
 * Implements ImageReceiver.Listener for a LottieAnimationController. State changes are forwarded,
 * with the owner, to the controller's static onImageStateChanged, while readiness is delegated to
 * ImageReceiverDefaults.
 */
package ui.compose.components;

import ir.melvono.baham.util.ImageReceiver;

import app.helpers.ImageReceiverDefaults;

public final class ImageReceiverForwarder implements ImageReceiver.Listener {
    public final LottieAnimationController owner;

    public ImageReceiverForwarder(LottieAnimationController lottieAnimationController) {
        this.owner = lottieAnimationController;
    }

    @Override
    public void onImageReady(ImageReceiver imageReceiver) {
        // Passes this listener, not the owner, to the shared default handler.
        ImageReceiverDefaults.onImageReady(this, imageReceiver);
    }

    @Override
    public final void onImageStateChanged(ImageReceiver receiver, boolean isStickerAnimationEnabled, boolean isLiteModePaused, boolean isVisible) {
        LottieAnimationController.onImageStateChanged(this.owner, receiver, isStickerAnimationEnabled, isLiteModePaused, isVisible);
    }
}
