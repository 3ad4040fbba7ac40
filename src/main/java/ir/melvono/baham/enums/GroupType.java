/*
 * Two group kinds, HTTP and MUC, with no attached data.
 */
package ir.melvono.baham.enums;

public enum GroupType {
    HTTP,MUC
}
