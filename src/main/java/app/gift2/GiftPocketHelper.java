package app.gift2;

import ir.melvono.baham.model.GiftPocketModel;

/**
 * Both hooks have empty bodies, so their arguments are never read.
 */
public abstract class GiftPocketHelper {
    // Default implementation: does nothing.
    public static void notifyGift(MediaCache handler, final String receiverUid, final GiftPocketModel gift) {
    }

    // Default implementation: does nothing.
    public static void notifyMessage(MediaCache activity, String message) {
    }
}
