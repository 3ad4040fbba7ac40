/*
 * Serializable record carrying user, message, file, sticker and group data in public fields. Most
 * String getters map null to an empty string so callers can use the result directly, but getUBio
 * returns the raw value. Numeric getters return primitives that default to 0. Only GPic, UBio and
 * notifId have setters, yet every field is public and can be written directly.
 */
package ir.melvono.baham.model;

import java.io.Serializable;

public class Cloud implements Serializable {
    /**
     * Ids, times and FSize are primitive longs, so an absent value reads as 0 rather than null.
     */
    public long notifId, MID, MTime, myid, FSize;
    public int Type;
    /**
     * All of these are strings, including FLenght and isPubSub. isPubSub, stanzaId, message_attr
     * and medialist have no getter, so they are read straight from the fields.
     */
    public String UName, UID, UPic, UBio, Message, MPic, Content, FN, FLenght, FTitle, Sticker, GName, GID, GOwnerID, GPic, isPubSub, extra_data, stanzaId, message_attr, medialist;
    public MessageAttrs post_attr;
    public boolean kick;
    public  String DMID;

    public String getContent() {
        return (Content == null) ? "" : Content;
    }

    public String getExtra_data() {
        return extra_data == null ? "" : extra_data;
    }

    public String getFLenght() {
        return FLenght == null ? "" : FLenght;
    }

    public String getFN() {
        return (FN == null) ? "" : FN;
    }

    public long getFSize() {
        return FSize;
    }

    public String getFTitle() {
        return FTitle == null ? "" : FTitle;
    }

    public String getGID() {
        return (GID == null) ? "" : GID;
    }

    public String getGName() {
        return (GName == null) ? "" : GName;
    }

    public String getGOwnerID() {
        return (GOwnerID == null) ? "" : GOwnerID;
    }

    public String getGPic() {
        return (GPic == null) ? "" : GPic;
    }

    public long getMID() {
        return MID;
    }

    public String getMPic() {
        return (MPic == null) ? "" : MPic;
    }

    public long getMTime() {
        return MTime;
    }

    public String getMessage() {
        return (Message == null) ? "" : Message;
    }

    public long getMyid() {
        return myid;
    }

    public long getNotifId() {
        return notifId;
    }

    public String getSticker() {
        return Sticker == null ? "" : Sticker;
    }

    public void setGPic(String GPic) {
        this.GPic = GPic;
    }

    public int getType() {
        return Type;
    }

    public String getUBio() {
        // Unlike the other String getters here, this returns null when UBio is unset.
        return UBio;
    }

    public void setUBio(String UBio) {
        this.UBio = UBio;
    }

    public String getUID() {
        return (UID == null) ? "" : UID;
    }

    public String getUName() {
        return (UName == null) ? "" : UName;
    }

    public String getUPic() {
        return (UPic == null) ? "" : UPic;
    }

    public void setNotifId(long notifId) {
        // notifId is the only numeric field with a setter, which lets callers assign the id after
        // the object is filled.
        this.notifId = notifId;
    }
}
