/*
 * Serializable bundle of DataSet messages with their conversation type and, optionally, a source
 * name and id. The list is the caller's ArrayList, not a copy. The shorter constructor leaves from
 * and fromID null, and their getters return null as is.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.enums.ConversationType;

import java.io.Serializable;
import java.util.ArrayList;

public class ForwardData implements Serializable {
    private ConversationType ForwardType;
    private ArrayList<DataSet> data;
    private String from;
    private String fromID;

    public ForwardData(ConversationType conversationType, ArrayList<DataSet> data) {
        ForwardType = conversationType;
        this.data = data;
    }

    public ForwardData(ConversationType conversationType, ArrayList<DataSet> data, String from, String fromID) {
        ForwardType = conversationType;
        this.data = data;
        this.from = from;
        this.fromID = fromID;
    }

    public ArrayList<DataSet> getData() {
        return data;
    }

    public ConversationType getForwardType() {
        return ForwardType;
    }

    public String getFrom() {
        return from;
    }

    public String getFromID() {
        return fromID;
    }

    public void setData(ArrayList<DataSet> data) {
        this.data = data;
    }

    public void setForwardType(ConversationType forwardType) {
        ForwardType = forwardType;
    }
}
