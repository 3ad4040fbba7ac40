/*
 * Two sort orders, Top and New, as plain constants.
 */
package ir.melvono.baham.enums;

public enum SortType {
    Top,New
}
