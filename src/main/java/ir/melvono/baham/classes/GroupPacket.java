/*
 * Extends a group message with an action, nick, JID, group name, description, an untyped data
 * payload and an offline flag, forming a command or event for a group chat. The two-argument
 * constructor routes its string into a different field depending on the action. Getters fill gaps
 * from the inherited message: the JID comes from the owner id and the nick from the owner name.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.enums.GroupPacketAction;
import app.chat.ServerAddresses;

import java.io.Serializable;

public class GroupPacket extends GroupMessages implements Serializable {

    private boolean OfflineMessage = false;
    private GroupPacketAction Action;
    private String Description, JID, Nick, GroupName;
    private Object data;

    public GroupPacket() {
    }

    public GroupPacketAction getAction() {
        return Action;
    }

    public Object getData() {
        return data;
    }

    public String getDescription() {
        return Description == null ? "" : Description;
    }

    public String getGroupName() {
        return GroupName == null ? "" : GroupName;
    }

    /**
     * Without an explicit JID, the id is built from MOwnerID, e.g. owner 42 gives "42" followed by
     * the chat server domain (ServerAddresses.getDomain()).
     */
    public String getJID() {
        // falls back to the owner's id plus the chat server suffix
        return JID == null ? String.valueOf(getMOwnerID()) + ServerAddresses.INSTANCE.getDomain() : JID;
    }

    public String getNick() {
        // Falls back to the inherited owner name, which may itself be null.
        return Nick == null ? getMOwnerName() : Nick;
    }

    public boolean isOfflineMessage() {
        return this.OfflineMessage;
    }

    public void setAction(GroupPacketAction action) {
        Action = action;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setGroupName(String groupName) {
        // Null and names of three characters or fewer are ignored, leaving the previous value in
        // place. For example, "abc" is dropped while "abcd" is stored.
        if (groupName != null && groupName.length() > 3) {
            GroupName = groupName;
        }


    }

    public void setJID(String JID) {
        this.JID = JID;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    public void setOfflineMessage(boolean offlineMessage) {
        this.OfflineMessage = offlineMessage;
    }


    public GroupPacket(GroupPacketAction Action) {
        this.Action = Action;
    }

    /**
     * An ordinary method, not a constructor: it changes an existing packet and stores its second
     * argument in MText.
     */
    public void GroupPacket2(GroupPacketAction mAction, String GID) {
        this.Action = mAction;
        MText = GID;
    }

    public GroupPacket(GroupPacketAction Action, String data) {
        this.Action = Action;
        // Action must not be null, since switching on a null enum throws NullPointerException. For
        // Create, the length rule of setGroupName applies, so a short title leaves GroupName null
        // and getGroupName returns an empty string.
        switch (Action) {
            case SendMessage:
                MText = data;
                break;
            case BlockUser:
                JID = data;
                break;
            case setAsMember:
                JID = data;
                break;
            case Create:
                setGroupName(data);
                break;
            default:
                GID = data;
                break;
        }
    }

    public GroupPacket(GroupPacketAction Action, String JID, String Nick, String Title) {
        this.Action = Action;
        this.JID = JID;
        this.Nick = Nick;
        // Assigned directly, so unlike the Create path of the two-argument constructor, this skips
        // the length check.
        this.GroupName = Title;
    }


}
