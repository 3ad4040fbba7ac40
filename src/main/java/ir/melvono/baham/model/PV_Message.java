/*
 * Holds one private chat message, with private fields behind getters and setters plus a few public
 * fields. Most string getters turn null into "", and getMessage and getContent also turn literal
 * backslash-n pairs into line breaks. JokeType decides ownership: isMyMessage drives the
 * messageOwner methods, which read the session for the user's own messages and the stored sender
 * fields otherwise. getMTimeAsMillis turns the stored time string into milliseconds.
 */
package ir.melvono.baham.model;

import android.text.TextUtils;

import ir.melvono.baham.util.utils.AppUtils2;

import java.io.Serializable;

import app.helpers.UserSession;

public class PV_Message implements Serializable {


    public int deliver;
    private String Message;
    private String MID;
    private String UPic;
    private String MTime;
    private String UName;
    private String UID;
    private String Type;
    private int Status;
    private int JokeType;
    private String Sticker;
    private boolean chatAccepted = false;
    private String MPic;
    private String FTitle;
    private String FSize;
    private String StanzaId;
    private String FLenght;
    private String Content;
    private String extra_data;
    private String message_attrs;
    public String screenShot;
    public String downloadPath;

    public String getContent() {
        // Replaces the two-character sequence backslash-n with a real newline, e.g. text a\nb
        // becomes a and b on separate lines.
        return Content != null ? Content.replace("\\n", "\n") : "";
    }

    public String getExtra_data() {
        return extra_data == null ? "" : extra_data;
    }

    public String getFLenght() {
        return FLenght != null ? FLenght : "";
    }

    public String getFSize() {
        return FSize != null ? FSize : "";
    }

    public String getFTitle() {
        return FTitle != null ? FTitle : "";
    }

    public int getJokeType() {
        return JokeType;
    }

    public String getMID() {
        return MID == null ? "" : MID;
    }

    /**
     * Resolved through the file helper's resolveFileUrl; use getMPicData for the raw value.
     */
    public String getMPic() {
        // Unlike getMPicData, a null MPic is passed to resolveFileUrl as it is instead of becoming
        // "".
        return AppUtils2.getFileUtils().resolveFileUrl(MPic);
    }

    public String getMPicData() {
        return MPic == null ? "" : MPic;
    }

    public String getMTime() {
        return MTime == null ? "" : MTime;
    }

    public long getMTimeAsMillis() {
        // A null or empty time falls back to the current clock rather than to 0.
        if (TextUtils.isEmpty(MTime)) {
            return System.currentTimeMillis();
        }
        // The stored time may be in seconds or microseconds; normalize to milliseconds
        long mTime = Long.parseLong(MTime);
        // Values below the first bound are multiplied by 1000, e.g. 1_000 becomes 1_000_000.
        if (mTime < 171_570_000_000L) {
            return mTime * 1000;
        }
        // Values inside this band are divided by 1000, e.g. 200_000_000_000_000 becomes
        // 200_000_000_000. Values between the two bands, or at or above the upper limit, are
        // returned unchanged.
        if (mTime >= 171_570_000_000_000L && mTime < 171_570_000_000_000_000L) {
            return mTime / 1000;
        }
        return mTime;
    }

    public String getMessage() {
        return Message != null ? Message.replace("\\n", "\n") : "";
    }

    public String getMessageAttrs() {
        // Unlike the other string getters, this one returns null when the field is unset.
        return message_attrs;
    }

    public String getStanzaId() {
        return StanzaId != null ? StanzaId : "";
    }

    public int getStatus() {
        return Status;
    }

    public String getSticker() {
        return Sticker != null ? Sticker : "";
    }

    public String getType() {
        return Type != null ? Type : "";
    }

    public String getUID() {
        return UID == null ? "" : UID;
    }

    public String getUName() {
        return UName == null ? "" : UName;
    }

    public String getUPic() {
        return UPic == null ? "" : UPic;
    }

    public boolean isChatAccepted() {
        return chatAccepted;
    }

    public boolean isMyMessage() {
        // Any JokeType other than 2, including the default 0, counts as the current user's
        // message.
        return getJokeType() != 2;
    }


    public String messageOwnerId() {
        // For the user's own messages the id comes from UserSession; otherwise it is the stored
        // UID, or "" when UID is null.
        return isMyMessage() ? UserSession.getUserId() : getUID();
    }

    public String messageOwnerName() {
        // Same split as messageOwnerId: the session name for own messages, otherwise UName or "".
        return isMyMessage() ? UserSession.getUserName() : getUName();
    }

    public String messageOwnerPic() {
        return isMyMessage() ? UserSession.getAccessToken() : getUPic();
    }

    public void setChatAccepted(boolean chatAccepted) {
        this.chatAccepted = chatAccepted;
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

    public void setMessageAttrs(String messageAttrs) {
        this.message_attrs = messageAttrs;
    }

    public void setStanzaId(String StanzaId) {
        this.StanzaId = StanzaId;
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
}
