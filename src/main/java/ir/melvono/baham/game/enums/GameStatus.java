/*
 * States an open game can be in; QuizZoneInfo.getStatus returns NULL for a missing status.
 */
package ir.melvono.baham.game.enums;

public enum GameStatus {
    waiting1,
    waiting2,
    finished,
    NULL,
    WaitForPlayer,
    PlayerWaiteForMe,
    creating
}
