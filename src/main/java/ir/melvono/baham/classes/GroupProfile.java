/*
 * Describes a group with description, managers and owner id strings, a numeric type, a member
 * count held both as an int and as a string, and a member list of LikerList entries.
 */
package ir.melvono.baham.classes;

import java.util.ArrayList;
import java.util.List;

public class GroupProfile {
    private String Desc;
    private String GManagers;
    private String GOwnerID;
    private int GType;
    private int MCount;
    private List<LikerList> Members;
    private String Members_Count;

    public GroupProfile() {
        // Starts with an empty list so getMembers is non-null for a new profile, though setMembers
        // can still replace it with null.
        this.Members = new ArrayList<>();
    }


    public String getDesc() {
        return this.Desc;
    }

    public String getGManagers() {
        return this.GManagers;
    }

    public String getGOwnerID() {
        return this.GOwnerID;
    }

    public int getGType() {
        return this.GType;
    }

    public int getMCount() {
        return this.MCount;
    }

    public List<LikerList> getMembers() {
        return this.Members;
    }

    /**
     * Has no setter and is independent of MCount; nothing here keeps the two counts in step.
     */
    public String getMembers_Count() {
        return this.Members_Count;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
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
}
