/*
 * Four advertising choices, including NoAdv for showing no ad.
 */
package ir.melvono.baham.enums;

public enum AdType {
    Adad, Tapsell, Url, NoAdv
}
