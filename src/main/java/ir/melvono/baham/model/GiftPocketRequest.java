/*
 * Holds the inputs for creating a gift pocket, including the chosen amount option and how many
 * receivers it has.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class GiftPocketRequest implements Serializable {
    public String areaId, paymentId, areaType, market, message, attrs;
    public int receiverCount;

    public GiftPocketAmountsModel giftPocketAmountsModel;

}
