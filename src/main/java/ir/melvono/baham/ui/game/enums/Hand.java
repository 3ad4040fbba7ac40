/*
 * Two-valued enum whose constants are Left and Right.
 */
package ir.melvono.baham.ui.game.enums;

public enum Hand {
    Left,
    Right
}
