/*
 * Records a reading position in one message list, all as Strings: the parent ID, the first and
 * last message IDs, the seen message position and the last seen message ID. The constructor sets
 * all five, and each field has a plain getter and setter with no checks or null handling.
 */
package ir.melvono.baham.classes;

public class ScrollMessageData {
    /**
     * seenMessagePosition is held as a String like the IDs, and nothing here parses or checks it
     * as a number.
     */
    private String fistMessageID,lastMessageID,seenMessagePosition,parentID,lastSeenMessageID;

    /**
     * parentID comes first here, though it is declared fourth among the fields. All five
     * parameters are Strings, so swapped arguments still compile and show up only when the values
     * are read back.
     */
    public ScrollMessageData(String parentID, String fistMessageID, String lastMessageID, String seenMessagePosition,String lastSeenMessageID) {
        this.parentID = parentID;
        this.fistMessageID = fistMessageID;
        this.lastMessageID = lastMessageID;
        this.seenMessagePosition = seenMessagePosition;
        this.lastSeenMessageID = lastSeenMessageID;
    }

    public String getFistMessageID() {
        return fistMessageID;
    }

    public String getLastMessageID() {
        return lastMessageID;
    }

    public String getLastSeenMessageID() {
        return lastSeenMessageID;
    }

    public String getParentID() {
        return parentID;
    }

    public String getSeenMessagePosition() {
        return seenMessagePosition;
    }

    public void setFistMessageID(String fistMessageID) {
        this.fistMessageID = fistMessageID;
    }

    public void setLastMessageID(String lastMessageID) {
        this.lastMessageID = lastMessageID;
    }

    public void setLastSeenMessageID(String lastSeenMessageID) {
        this.lastSeenMessageID = lastSeenMessageID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public void setSeenMessagePosition(String seenMessagePosition) {
        this.seenMessagePosition = seenMessagePosition;
    }
}
