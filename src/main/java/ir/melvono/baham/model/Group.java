/*
 * Holds one group's details. It has a name, description, id, picture, owner, view count, public
 * flag and pin value, along with membership, deleted and kicked flags. Every field is public, so
 * callers can use the getters and setters or access the fields directly. Only some fields have
 * explicit defaults: xmpp and allowedReactions start as null, pin starts as 0, and deleted and
 * kicked start as false.
 */
package ir.melvono.baham.model;

import java.util.ArrayList;

public class Group  {
    public String gname,desc,gid,gpic,viewCount,xmpp=null,gownerid;
    /**
     * gpublic is an int flag that is left at 0 unless set. Only pin is given its 0 explicitly.
     */
    public int gpublic,pin=0;
    public boolean member,deleted=false,kicked=false;
    /**
     * A null list means no reaction list has been assigned, which is different from an empty list.
     */
    public ArrayList<AllowedEmoji> allowedReactions=null;
    public Group() {
    }
    public String getGid() {
        return gid;
    }

    public String getGname() {
        return gname;
    }

    public String getGownerid() {
        return gownerid;
    }

    public String getGpic() {
        return gpic;
    }

    public int getGpublic() {
        return gpublic;
    }

    public int getPin() {
        return pin;
    }

    public String getViewCount() {
        return viewCount;
    }

    public boolean isMember() {
        return member;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public void setGownerid(String gownerid) {
        this.gownerid = gownerid;
    }

    public void setGpic(String gpic) {
        this.gpic = gpic;
    }

    public void setGpublic(int gpublic) {
        this.gpublic = gpublic;
    }

    public void setMember(boolean member) {
        this.member = member;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

}
