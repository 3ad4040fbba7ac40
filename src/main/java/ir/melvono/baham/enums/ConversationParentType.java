/*
 * Kinds of parent a conversation can belong to, or none.
 */
package ir.melvono.baham.enums;

public enum ConversationParentType {
    Group,
    Channel,
    PV,
    none
}
