/*
 * Carries one group chat message: group ids, owner id, name and picture, text, picture, video,
 * sticker and file fields, a time, a delivery code and a JSON string of extra data. Fields are
 * protected, so subclasses such as GroupPacket assign them directly. The class is Serializable for
 * Java serialization. Several getters replace null text with an empty string, and
 * getExtraDataObject turns the extra_data string into an Extra_Data object on every call.
 */
package ir.melvono.baham.classes;

import com.google.gson.Gson;

import java.io.Serializable;

public class GroupMessages implements Serializable{
        protected String GID,MPic,MOwnerName,MOwnerPic,MText,MVideo,Groupid;
        protected long MID,MOwnerID,MTime;
        private int MDeliver;
        public String sticker,FTitle,FSize;
        public long FLenght;
        protected String extra_data;
        /**
         * Has a getter but no setter, so it keeps its default 0 unless it is assigned by
         * reflection.
         */
        private long localID;

    /**
     * Parses extra_data with a new Gson on every call, so changes to the returned object are never
     * written back to the string.
     */
    public Extra_Data getExtraDataObject() {
        Extra_Data extra_data = null;
        try {
            extra_data = new Gson().fromJson(this.extra_data, Extra_Data.class);
        } catch (Exception e) {

        }
        // Gson yields null for a null string, and a parse error is swallowed above. Both cases end
        // here with a default Extra_Data, so the method never returns null.
        if (extra_data == null) {
            extra_data = new Extra_Data();
        }
        return extra_data;
    }
        public String getExtra_data() {
        return this.extra_data;
    }
        public long getFLenght() {
        return this.FLenght;
    }
        public String getFSize() {
        return this.FSize == null ? "" : this.FSize;
    }
        public String getFTitle() {
        return this.FTitle;
    }
        public String getGID() {
        return this.GID == null ? "" : this.GID;
    }
        public String getGroupid() {
        return this.Groupid;
    }
        public int getMDeliver() {
        return this.MDeliver;
    }
        public long getLocalID() {
        return this.localID;
    }
        public long getMID() {
        return this.MID;
    }

        public long getMOwnerID() {
        return this.MOwnerID;
    }
        public String getMOwnerName() {
        return this.MOwnerName;
    }
        public String getMOwnerPic() {
        return this.MOwnerPic;
    }
        public String getMPic() {
        // Unlike the other null-safe getters, this one writes the empty string back into MPic, so
        // the field is no longer null after the first read.
        if (this.MPic == null) {
            this.MPic = "";
        }
        return this.MPic;
    }
        public String getMText() {
        return this.MText == null ? "" : this.MText;
    }
        public long getMTime() {
        return this.MTime;
    }
        public String getMVideo() {
        return this.MVideo;
    }

        public String getSticker() {
        return this.sticker;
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
        this.Groupid = groupid;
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
    }
        public void setMVideo(String MVideo) {
        this.MVideo = MVideo;
    }
        public void setSticker(String sticker) {
        this.sticker = sticker;
    }
}
