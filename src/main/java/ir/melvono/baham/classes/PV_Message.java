/*
 * Holds one private chat message as strings and a few ints, filled through setters. Setters store
 * values unchanged, including null, and getters normalize on read. Every String getter except
 * getMPic returns "" for null. getMessage and getContent also turn the two characters backslash
 * and n into real line breaks, and getMPic passes the picture through the file helper. Status and
 * JokeType default to 0, and chatAccepted defaults to false.
 */
package ir.melvono.baham.classes;

import ir.melvono.baham.util.utils.AppUtils2;

import java.io.Serializable;

public class PV_Message implements Serializable {
    private String Message, MID, MTime, Sticker, UID, UName, Type, StanzaId, MPic,UPic,FTitle,FLenght;
    public String getMPicData(){ return MPic==null?"":MPic; }
    /**
     * Goes through the file helper's resolveFileUrl, unlike getMPicData, which returns the stored value with null
     * mapped to "".
     */
    public String getMPic(){ return AppUtils2.getFileUtils().resolveFileUrl(MPic);}
    /**
     * FSize, like FLenght and FTitle, is kept as a String and never parsed here. Its getter only
     * maps null to "".
     */
    private String FSize;
    private String Content;
    public String getUID() {
        return UID==null?"":UID;
    }
    private String extra_data;
    /**
     * Plain ints read back unchanged; they stay 0 until their setters run.
     */
    private int Status;
    private int JokeType;
    public String getContent() {
        // The stored Content is never changed; the conversion runs on each read. Stored text a,
        // backslash, n, b comes back as a, line break, b. String.replace is literal, not a regex,
        // and replaces every such pair, not just the first.
        return Content==null?"":Content.replace("\\n", "\n");
    }

    public String getExtra_data() {
        return extra_data==null?"":extra_data;
    }

    public String getFLenght() {
        return FLenght==null?"":FLenght;
    }

    public String getFSize() {
        return FSize==null?"":FSize;
    }

    public String getFTitle() {
        return FTitle==null?"":FTitle;
    }

    public int getJokeType() {
        return JokeType;
    }

    public String getMID() {
        return MID==null?"":MID;
    }

    public String getMTime() {
        return MTime==null?"":MTime;
    }

    public String getMessage() {
        // Uses the same literal replacement as getContent. No getter returns the raw stored
        // Message.
        return Message==null?"":Message.replace("\\n", "\n");
    }

    public String getStanzaId() {
        return StanzaId==null?"":StanzaId;
    }

    public int getStatus() {
        return Status;
    }

    public String getSticker() {
        return Sticker==null?"":Sticker;
    }

    public String getType() {
        return Type==null?"":Type;
    }

    public String getUName() {
        return UName==null?"":UName;
    }

    public String getUPic() {
        return UPic==null?"":UPic;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public void setFLenght(String FLenght) {
        this.FLenght = FLenght;
    }

    public void setFSize(String FSize) {
        this.FSize = FSize;
    }

    public void setFTitle(String FTitle) {
        this.FTitle = FTitle;
    }

    public void setJokeType(int jokeType) {
        JokeType = jokeType;
    }

    public void setMID(String MID) {
        this.MID = MID;
    }

    public void setMPic(String MPic) {
        this.MPic = MPic;
    }

    public void setMTime(String MTime) {
        this.MTime = MTime;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setStanzaId(String stanzaId) {
        StanzaId = stanzaId;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public void setSticker(String sticker) {
        Sticker = sticker;
    }

    public void setType(String type) {
        Type = type;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setUName(String UName) {
        this.UName = UName;
    }

    public void setUPic(String UPic) {
        this.UPic = UPic;
    }

    public boolean isChatAccepted() {
        return chatAccepted;
    }

    public void setChatAccepted(boolean chatAccepted) {
        this.chatAccepted = chatAccepted;
    }

    /**
     * Declared after its accessors. It starts false and changes only through setChatAccepted.
     */
    private boolean chatAccepted = false;

}
