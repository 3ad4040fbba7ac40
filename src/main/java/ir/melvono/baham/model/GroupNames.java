/*
 * Holds one group's id, name, owner id, description, picture, numeric ID and a user reason as a
 * plain mutable record. The only logic is a null guard on the picture.
 */
package ir.melvono.baham.model;

public class GroupNames {
    private String gid;
    private String Name;
    private String gownerid;
    private String Description;
    private String GPic;
    private int ID;
    private String user_reason;

    /**
     * Reads and writes go through the field Description, so the accessor pair is getDesc and
     * setDesc rather than a name that matches the field.
     */
    public String getDesc() {
        return Description;
    }

    /**
     * A missing picture comes back as an empty string, so callers can use it without a null check;
     * every other getter here may return null.
     */
    public String getGPic() {
        return GPic == null ? "" : GPic;
    }

    public String getGid() {
        return gid;
    }

    public String getGownerid() {
        return gownerid;
    }

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getUser_reason() {
        return user_reason;
    }

    public void setDesc(String desc) {
        Description = desc;
    }

    public void setGPic(String GPic) {
        this.GPic = GPic;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGownerid(String gownerid) {
        this.gownerid = gownerid;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setUser_reason(String user_reason) {
        this.user_reason = user_reason;
    }
}
