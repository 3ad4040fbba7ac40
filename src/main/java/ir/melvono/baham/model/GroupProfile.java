/*
 * Carries a group's profile as Gson fills it: link, name, owner, managers, type, counts,
 * description, member list and an xmpp string. The link accepts several JSON key spellings, the
 * member list starts empty, and the description getter never returns null.
 */
package ir.melvono.baham.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GroupProfile {
    /**
     * Gson reads the link from GLink, or from glink, Glink or link when one of those keys appears
     * instead; when writing JSON it uses GLink.
     */
    @SerializedName(value = "GLink", alternate = {"glink", "Glink", "link"})
    private String GLink;
    public String GName;
    private String GOwnerID;
    private String GManagers;
    private int GType;
    private int MCount;
    private String Desc;
    /**
     * Starts empty, so a response without a members key still yields a usable list; setMembers can
     * replace it, including with null.
     */
    private List<LikerList> Members = new ArrayList<>();
    public String xmpp;
    /**
     * The member count exists twice, as the int MCount and as this text. The two are set
     * independently, and nothing here keeps them equal.
     */
    private String Members_Count;

    public String getDesc() {
        return Desc == null ? "" : Desc;
    }

    public String getGLink() {
        return GLink;
    }

    public String getGManagers() {
        return GManagers;
    }

    public String getGOwnerID() {
        return GOwnerID;
    }

    public int getGType() {
        return GType;
    }

    public int getMCount() {
        return MCount;
    }

    public List<LikerList> getMembers() {
        return Members;
    }

    public String getMembers_Count() {
        return Members_Count;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setGLink(String GLink) {
        this.GLink = GLink;
    }

    public void setGManagers(String GManagers) {
        this.GManagers = GManagers;
    }

    public void setGOwnerID(String GOwnerID) {
        this.GOwnerID = GOwnerID;
    }

    public void setGType(int GType) {
        this.GType = GType;
    }

    public void setMCount(int MCount) {
        this.MCount = MCount;
    }

    public void setMembers(List<LikerList> members) {
        this.Members = members;
    }

    public void setMembers_Count(String members_Count) {
        Members_Count = members_Count;
    }
}
