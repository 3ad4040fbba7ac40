/*
 * Carries a channel's profile as strings: name, link, owner, managers, description, picture and
 * member count. The description is the only field with a setter.
 */
package ir.melvono.baham.ui.conversation.channel.classes;

public class ChanelProfile {
    private String cname, clink, COwnerID, CManagers, Desc, cpic, memberscount;

    public String getCManagers() {
        return CManagers;
    }

    public String getCOwnerID() {
        return COwnerID;
    }

    public String getChannelPic() {
        return cpic;
    }

    public String getClink() {
        return clink;
    }

    public String getCname() {
        return cname;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getMemberscount() {
        return memberscount;
    }
}
