/*
 * Holds one gift pocket purchase option, with its SKU, price, coin, tax and display texts.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class GiftPocketAmountsModel implements Serializable {
    public String sku, price, coin, tax, minCoin;
    public long id;

    {
        coinText = "";
        priceText = "";
    }

    public String coinText, priceText;

    @Override
    public String toString() {
        return coinText;
    }
}
