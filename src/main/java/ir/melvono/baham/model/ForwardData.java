/*
 * Describes a forward operation: a list of DataSet items plus the conversation type they are
 * forwarded as. It can also name the source, through the from and fromID fields. It is
 * Serializable, and its lists are stored by reference as given.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.enums.ConversationType;

import java.io.Serializable;
import java.util.ArrayList;

public class ForwardData implements Serializable {
    private ArrayList<DataSet> data;
    private ConversationType ForwardType;
    /**
     * There are no setters for from and fromID. They are set only by the four-argument constructor
     * and stay null otherwise.
     */
    private String from;
    private String fromID;
    /**
     * This constructor leaves from and fromID null.
     */
    public ForwardData(ConversationType ForwardType, ArrayList<DataSet> data) {
        this.ForwardType = ForwardType;
        this.data = data;
    }
    public ArrayList<DataSet> getData() {
        return data;
    }
    public ConversationType getForwardType() {
        return ForwardType;
    }
    public void setData(ArrayList<DataSet> data) {
        this.data = data;
    }
    public void setForwardType(ConversationType forwardType) {
        ForwardType = forwardType;
    }

    public String getFrom() {
        return from;
    }

    public String getFromID() {
        return fromID;
    }

    public ForwardData(ConversationType ForwardType, ArrayList<DataSet> data, String from, String fromID) {
        this.ForwardType = ForwardType;
        this.data = data;
        this.from=from;
        this.fromID=fromID;
    }

}
