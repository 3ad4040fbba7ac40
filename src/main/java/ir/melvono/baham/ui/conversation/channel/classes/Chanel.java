/*
 * Holds one channel or group entry as a serializable bean. Getters return "0" for a null id and ""
 * for a null picture, and return the other fields as stored.
 */
package ir.melvono.baham.ui.conversation.channel.classes;

import java.io.Serializable;

public class Chanel implements Serializable {
    private String cid,cname,clink;
    private String cpic,cownerid;
    private int support = 0, isgroup = 0, pin = 0;
    private boolean member;
    public String viewCount;

    /**
     * Any nonzero isgroup counts as a group, so stored values 1 and 2 both return true and only 0
     * returns false.
     */
    public boolean IsGroup() {
        return isgroup != 0;
    }

    /**
     * A missing id reads as "0" rather than null, so callers can compare or parse it without a
     * null check.
     */
    public String getCid() {
        return cid == null ? "0" : cid;
    }

    public String getClink() {
        return clink;
    }

    public String getCname() {
        return cname;
    }

    public String getCownerid() {
        return cownerid;
    }

    public String getCpic() {
        return cpic == null ? "" : cpic;
    }

    public int getPin() {
        return pin;
    }

    public int getSupport() {
        return support;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setCownerid(String cownerid) {
        this.cownerid = cownerid;
    }

    public void setCpic(String cpic) {
        this.cpic = cpic;
    }

    public void setIsgroup(int isgroup) {
        this.isgroup = isgroup;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public boolean isMember() {
        return member;
    }
}
