/*
 * Three choices for what follows a gift insert, carrying no data.
 */
package ir.melvono.baham.enums;

public enum AfterGiftInsertAction {
    SHOW_PRIVATE_ALWAYS,
    SAVE_PRIVATE_IF_IS_CHAT_HISTORY,
    NEVER_SHOW;
}
