/*
 * Serializable, fixed record of a forward target: its conversation type, id and name. All three
 * are set once in the constructor and read through getters, with no setters.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.enums.ConversationType;

import java.io.Serializable;

public class SimpleForwardData implements Serializable {
    private ConversationType ForwardType;
    private String ID;
    private String name;

    public SimpleForwardData(ConversationType type, String id, String n) {
        ForwardType = type;
        ID = id;
        name = n;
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
