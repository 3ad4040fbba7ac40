/*
 * Pairs an id with a group packet action. clear() nulls both, after which the getters report
 * GroupPacketAction.None and "", the same as a request built with the empty constructor.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.enums.GroupPacketAction;

public class SimpleRequest {
    private String ID;
    private GroupPacketAction Action;
    public SimpleRequest() {
    }

    public void clear() {
        Action = null;
        ID = null;
    }

    public GroupPacketAction getAction() {
        return Action == null ? GroupPacketAction.None : Action;
    }

    public String getID() {
        return ID == null ? "" : ID;
    }

    public SimpleRequest(String ID, GroupPacketAction action) {
        this.ID = ID;
        Action = action;
    }
}
