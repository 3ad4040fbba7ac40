/*
 * Models one group chat message for the paging chat list, which is why it extends ChatItem2. It
 * holds ids, text, owner info, media paths, file size and title, delivery state, reactions and a
 * JSON extra_data string. Extras are read by parsing that string with Gson each time
 * getExtraDataObject is called. The results of the two time conversions are cached until setMTime
 * resets them. Several getters turn null into an empty string so that UI code can use them without
 * checks.
 */
package ir.melvono.baham.model;

import app.paging.adapter.ChatItem2;

import ir.melvono.baham.util.utils.AppUtils2;

import java.io.Serializable;
import java.util.ArrayList;

import app.api.GsonHolder;

public class GroupMessages extends ChatItem2 implements Serializable {

    public String downloadPath;
    public long lastMTime;
    public String status, screenShot, sticker;
    public String mPicLocalUri;
    public ArrayList<Reaction> reactions;
    protected long MID, MTime, MOwnerID;
    protected String GID, MText, MOwnerName, MVideo, MPic, MOwnerPic;
    public long FLenght;
    public String FSize, FTitle;
    protected String Groupid, extra_data, CID;
    protected String message_attr;
    public String stanzaId;
    /**
     * These are lazy caches for getMTimeAsSecond and getMTimeAsMillis. Null means the value has
     * not been computed yet, and setMTime puts them back to null.
     */
    private Long mTimeSecond = null, mTimeMillis = null;
    private int MDeliver;

    public static String findFileTypeString(String oldStanza) {
        try {
            oldStanza = oldStanza.replace("@V1", "");
            Extra_Data extra_data = GsonHolder.getGson().fromJson(oldStanza, Extra_Data.class);
            if (extra_data != null) {
                if (extra_data.getQuizGameExtra() != null)  return "quizGame";
                if (extra_data.getGiftPocketExtra() != null)  return "giftPocket";
                if (extra_data.getInfo() != null) {
                    // "file" needs both the Info isFile flag and a non-null FileExtra. A set flag
                    // with no FileExtra goes on to the rounded-video check.
                    if (extra_data.getInfo().isFile && extra_data.getFileExtra() != null)
                        return "file";
                    if (extra_data.getInfo().isRoundedVideo)
                        return "videoMessage";


                }

            }

        } catch (Exception ex) {
        }
        return "";
    }

    public String getCID() {
        return CID == null ? "" : CID;
    }

    /**
     * The JSON is parsed again on every call and nothing is cached, so changes made to the
     * returned object are not written back to extra_data. A null string, an unparsable string or a
     * null result all give a new, empty Extra_Data instead of null.
     */
    public Extra_Data getExtraDataObject() {
        Extra_Data ret = null;
        try {
            ret = GsonHolder.getGson().fromJson(extra_data, Extra_Data.class);
        } catch (Exception ignore) {
        }
        if (ret == null)
            return new Extra_Data();
        return ret;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public long getFLenght() {
        return FLenght;
    }

    public String getFSize() {
        return FSize == null ? "" : FSize;
    }
    /**
     * Parses FSize as a whole number of type long. For example, "1024" gives 1024, while null, ""
     * or "1.5MB" all give 0.
     */
    public long getFSizeLong() {
        try {
            return Long.parseLong(FSize);
        }catch (Exception ex){
            return 0;
        }
    }

    public String getFTitle() {
        return FTitle;
    }

    public String getGID() {
        return GID == null ? "" : GID;
    }

    public String getGroupid() {
        return Groupid;
    }

    public int getMDeliver() {
        return MDeliver;
    }

    public long getMID() {
        return MID;
    }

    public long getMOwnerID() {
        return MOwnerID;
    }

    public String getMOwnerName() {
        return MOwnerName;
    }

    public String getMOwnerPic() {
        return MOwnerPic;
    }

    public String getMPic() {
        // Writes an empty string back into MPic when it was null, so after the first call the
        // field itself is no longer null.
        return (MPic  = MPic != null ? MPic : "");
    }

    public String getMText() {
        return MText == null ? "" : MText;
    }

    public long getMTime() {
        return MTime;
    }
    public long getMTimeAsMillis() {
        // The conversion runs once. Later calls return the cached value until setMTime clears it.
        if(mTimeMillis==null)
            mTimeMillis=AppUtils2.getInstance().toMillis(MTime);
        return mTimeMillis;
    }
    public long getMTimeAsSecond() {
        if(mTimeSecond==null)
            mTimeSecond=AppUtils2.getInstance().toSeconds(MTime);
        return mTimeSecond;
    }

    public String getMVideo() {
        return MVideo;
    }

    public String getMessage_attr() {
        return message_attr;
    }

    public String getStatus() {
        return status;
    }

    public String getSticker() {
        return sticker;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public void setFLenght(long FLenght) {
        this.FLenght = FLenght;
    }

    public void setFSize(String FSize) {
        this.FSize = FSize;
    }

    public void setFTitle(String FTitle) {
        this.FTitle = FTitle;
    }

    public void setGID(String GID) {
        this.GID = GID;
    }

    public void setGroupid(String groupid) {
        Groupid = groupid;
    }

    public void setMDeliver(int MDeliver) {
        this.MDeliver = MDeliver;
    }

    public void setMID(long MID) {
        this.MID = MID;
    }

    public void setMOwnerID(long MOwnerID) {
        this.MOwnerID = MOwnerID;
    }

    public void setMOwnerName(String MOwnerName) {
        this.MOwnerName = MOwnerName;
    }

    public void setMOwnerPic(String MOwnerPic) {
        this.MOwnerPic = MOwnerPic;
    }

    public void setMPic(String MPic) {
        this.MPic = MPic;
    }

    public void setMText(String MText) {
        this.MText = MText;
    }

    public void setMTime(long MTime) {
        this.MTime = MTime;
        // Both caches are cleared so the next reads convert the new MTime instead of returning
        // values based on the old one.
        this.mTimeSecond=null;
        this.mTimeMillis=null;
    }

    public void setMVideo(String MVideo) {
        this.MVideo = MVideo;
    }

    public void setMessage_attr(String message_attr) {
        this.message_attr = message_attr;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

}
