/*
 * Pairs an id with a group packet action. clear() resets both to null, after which the getters
 * report "" and GroupPacketAction.None, the same as after the no-argument constructor.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.enums.GroupPacketAction;

public class SimpleRequest {

    private String ID;
    private GroupPacketAction Action;

    public SimpleRequest() {
    }

    public void clear() {
        ID = null;
        Action = null;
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
