/*
 * Holds what a reply shows of the message it answers: text, message ID, file URL, username and
 * MessageType. Only setReply_message and setReply_FileURL turn null into ""; the other setters
 * store null as given. Nothing is normalized on read, so any field never set, those two included,
 * reads back null after the no-argument constructor.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.enums.MessageType;

public class Replay {
    private String reply_message,reply_messageID,reply_FileURL,reply_Username;
    private MessageType reply_type;
    public Replay(){}

    public String getReply_FileURL() {
        return reply_FileURL;
    }

    public String getReply_Username() {
        return reply_Username;
    }

    public String getReply_message() {
        return reply_message;
    }

    public String getReply_messageID() {
        return reply_messageID;
    }

    public MessageType getReply_type() {
        return reply_type;
    }

    public void setReply_FileURL(String reply_FileURL) {
        this.reply_FileURL = reply_FileURL==null?"":reply_FileURL;
    }

    public void setReply_Username(String reply_Username) {
        this.reply_Username = reply_Username;
    }

    public void setReply_message(String reply_message) {
        this.reply_message = reply_message==null?"":reply_message;
    }

    public void setReply_messageID(String reply_messageID) {
        this.reply_messageID = reply_messageID;
    }

    public void setReply_type(MessageType reply_type) {
        this.reply_type = reply_type;
    }
}
