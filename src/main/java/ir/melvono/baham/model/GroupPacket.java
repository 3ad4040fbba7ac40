/*
 * Models a group-chat packet: an action tag plus whatever payload that action carries, layered on
 * the inherited group message fields. The two-argument constructor routes its one string by
 * action: message text for SendMessage, target JID for BlockUser and setAsMember, group name for
 * Create, and the group id for every other action. Getters fill gaps with fallbacks: a JID built
 * from the owner id and server domain, the owner name as nick, and empty strings for group name
 * and description. An arbitrary data object can ride along.
 */
package ir.melvono.baham.model;

import app.chat.ServerAddresses;

import ir.melvono.baham.enums.GroupPacketAction;

import java.io.Serializable;

public class GroupPacket extends GroupMessages implements Serializable {

    private boolean OfflineMessage = false;

    private GroupPacketAction Action;

    public String getJID() {
        // With no explicit JID, one is built by appending the server domain to the owner id. For
        // example, owner 42 gives "42" followed by whatever getDomain returns.
        return JID == null ? (String.valueOf(MOwnerID) + ServerAddresses.INSTANCE.getDomain()) : JID;
    }

    public void setJID(String jID) {
        JID = jID;
    }

    private String JID;

    public GroupPacket(GroupPacketAction action) {
        Action = action;
    }

    public GroupPacket(GroupPacketAction action, String value) {
        Action = action;
        switch (action) {
            default:
                GID = value;
                break;
            case SendMessage:
                MText = value;
                break;
            case BlockUser:
                JID = value;
                break;
            case setAsMember:
                JID = value;
                break;
            case Create:
                // Goes through the setter, so a name of three characters or fewer is dropped and
                // GroupName stays null.
                setGroupName(value);
                break;

        }

    }

    public GroupPacket(GroupPacketAction action, String str, String nick, String groupName) {
        Action = action;
        JID = str;
        Nick = nick;
        GroupName = groupName;
    }

    public GroupPacket() {
    }

    public GroupPacketAction getAction() {
        return Action;
    }

    public String getNick() {
        // Falls back to the inherited owner name when no nick was set.
        return Nick == null ? getMOwnerName() : Nick;
    }

    public void setNick(String nick) {
        Nick = nick;
    }

    private String Nick;

    public boolean isOfflineMessage() {
        return OfflineMessage;
    }

    public void setOfflineMessage(boolean offlineMessage) {
        OfflineMessage = offlineMessage;
    }

    public void setAction(GroupPacketAction action) {
        this.Action = action;
    }

    /**
     * Despite its constructor-like name, this is an ordinary method that overwrites the action and
     * message text on an existing instance.
     */
    public void GroupPacket2(GroupPacketAction action, String messageText) {
        Action = action;
        MText = messageText;
    }

    private String GroupName;

    public String getDescription() {
        return Description == null ? "" : Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    private String Description;

    public String getGroupName() {
        return GroupName == null ? "" : GroupName;
    }

    public void setGroupName(String groupName) {
        // Only names longer than three characters are stored. Shorter or null input leaves the
        // previous value, so "abc" is ignored while "abcd" is kept.
        if (groupName != null && groupName.length() > 3)
            GroupName = groupName;
    }

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
