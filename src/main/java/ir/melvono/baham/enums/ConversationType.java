/*
 * Four conversation kinds: Group, Channel, PV and a none constant.
 */
package ir.melvono.baham.enums;

public enum ConversationType {
    Group,Channel,PV,none
}
