/*
 * Progress stages of a game step; QuizInfoPack starts at None.
 */
package ir.melvono.baham.game.enums;

public enum OfflineManagerStatus {
    CategoryIsShown,
    CatSelected,
    SeenQuestions,
    AnsweredQuestions,
    ReadyForSendData,
    None
}
