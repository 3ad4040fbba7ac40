/*
 * Two broadcast actions, RefreshProfile and ChatRequest, with no attached data.
 */
package ir.melvono.baham.enums;

public enum BroadcastAction {
    RefreshProfile,ChatRequest;
}
