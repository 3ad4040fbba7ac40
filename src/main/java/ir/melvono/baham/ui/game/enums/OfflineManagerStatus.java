/*
 * Lists the steps the offline quiz flow tracks; QuizInfoPack starts at None.
 */
package ir.melvono.baham.ui.game.enums;

public enum OfflineManagerStatus {
    CategoryIsShown,
    CatSelected,
    SeenQuestions,
    AnsweredQuestions,
    ReadyForSendData,
    None
}
