/*
 * Four list layouts, grid, row and snap, plus a none constant.
 */
package ir.melvono.baham.enums;

public enum ListType {
    grid,row,snap,none
}
