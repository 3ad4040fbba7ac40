/*
 * Serializable forwarding target that pairs a conversation type with the target's id and name. The
 * constructor sets all three once, and nothing in the class changes them afterwards.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.enums.ConversationType;

import java.io.Serializable;

public class SimpleForwardData implements Serializable {

    private ConversationType ForwardType;
    private String ID; //pv id or group id or channel id
    private String name;

    public SimpleForwardData(ConversationType forwardType, String id, String name) {
        ForwardType = forwardType;
        ID = id;
        this.name = name;
    }

    public ConversationType getForwardType() {
        return ForwardType;
    }

    public String getID() {
        return ID;
    }

    public String getName() {
        return name;
    }
}
