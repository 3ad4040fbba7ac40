/*
 * Result of trying to take part in a game; it is carried by the GameStatus model.
 */
package ir.melvono.baham.ui.game.enums;

public enum UserStatusInThisGame {
    Waiting,
    Error,
    Joined,
    Created
}
