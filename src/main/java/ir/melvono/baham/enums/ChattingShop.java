/*
 * Two shop items, ChatRequest and MoreView, carried as plain constants.
 */
package ir.melvono.baham.enums;

public enum ChattingShop {
    ChatRequest,MoreView;
}
