/*
 * Lists the states a game record can be in; QuizZoneInfo.getStatus returns NULL when no status is
 * stored.
 */
package ir.melvono.baham.ui.game.enums;

public enum GameStatus {
    waiting1,
    waiting2,
    finished,
    NULL,
    WaitForPlayer,
    PlayerWaiteForMe,
    creating,
}
