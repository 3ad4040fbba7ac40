/*
 * Five coin categories as plain constants, mixing capitalized and uppercase names.
 */
package ir.melvono.baham.enums;

public enum CoinType {
    Coin,Gift,Baham_LW,GIFT_POCKET,CHAT_ROOM
}
