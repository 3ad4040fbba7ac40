/*
 * Seven payment kinds, including a none constant, with mixed-case names.
 */
package ir.melvono.baham.enums;

public enum PaymentType {
    Coin,Golden,Gift,Group,none,SUBSCRIPTION,gift_pocket
}
