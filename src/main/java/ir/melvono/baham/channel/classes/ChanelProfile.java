/*
 * Holds a channel's profile strings (name, link, picture, description, owner and managers) and its
 * member count, which is also kept as a String.
 */
package ir.melvono.baham.channel.classes;

public class ChanelProfile {
    private String Desc,cpic,COwnerID,CManagers,cname,clink,memberscount;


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

    public String getMemberscount() {
        return memberscount;
    }

    /**
     * Desc is the only field with a setter; the others have only getters.
     */
    public void setDesc(String desc) {
        Desc = desc;
    }

}
