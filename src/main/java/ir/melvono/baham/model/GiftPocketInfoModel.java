/*
 * Pairs the list of gift pocket amount options with a list of message strings.
 */
package ir.melvono.baham.model;

import java.util.ArrayList;

public class GiftPocketInfoModel {
    public ArrayList<GiftPocketAmountsModel> giftPocketAmounts;
    public ArrayList<String> messages;
}
