/*
 * Two-value enum naming a side, left or right.
 */
package ir.melvono.baham.game.enums;

public enum Hand {
    Left, Right
}
