/*
 * Represents one channel message with its ids, owner, media, file and view data, plus public
 * fields for pin state, reactions and download path. Identity rests on MID alone: equals and
 * hashCode use only MID, while compareTo sorts messages by MTime in ascending order.
 */
package ir.melvono.baham.ui.conversation.channel.classes;

import ir.melvono.baham.model.Reaction;

import java.util.ArrayList;

public class ChanelMessages implements Comparable<ChanelMessages> {
    private long MID, CID, MOwnerID, MTime;
    private int MDeliver, Groupid, status;
    private String MPic, MText, MVideo, FTitle, FSize, sticker, extra_data,  message_attr,MOwnerPic,MOwnerName;
    public String screenShot, stanzaId;
    public long FLenght;
    /**
     * Kept separate from MID and ignored by equals and hashCode, so two copies with different
     * local ids but the same MID still count as one message.
     */
    private long localID;
    /**
     * Null means the pin state has not been set, which is different from false. getPinned returns
     * it boxed, so unboxing a null result into a boolean throws NullPointerException.
     */
    public Boolean isPinned = null;
    public String downloadPath;
    private long mview;

    public long getCID() {
        return CID;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public long getFLenght() {
        return FLenght;
    }

    public String getFSize() {
        return FSize;
    }

    public String getFTitle() {
        return FTitle;
    }

    public int getGroupid() {
        return Groupid;
    }

    public long getLocalID() {
        return localID;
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
        return MPic;
    }

    public String getMText() {
        return MText;
    }

    public long getMTime() {
        return MTime;
    }

    public String getMVideo() {
        return MVideo;
    }

    public String getMessage_attr() {
        return message_attr;
    }

    public long getMview() {
        return mview;
    }

    /**
     * Returns "" when no owner name is set, for callers that need a non-null string.
     */
    public String getNotNullableMessageOwnerName() {
        return MOwnerName == null ? "" : MOwnerName;
    }

    public Boolean getPinned() {
        return isPinned;
    }
    public ArrayList<Reaction>reactions;

    public ArrayList<Reaction> getReactions() {
        return reactions;
    }

    public int getStatus() {
        return status;
    }

    public String getSticker() {
        return sticker;
    }

    public void setCID(long CID) {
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

    public void setGroupid(int groupid) {
        Groupid = groupid;
    }

    public void setLocalID(long localID) {
        this.localID = localID;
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

    public void setMessage_attr(String message_attr) {
        this.message_attr = message_attr;
    }

    public void setMview(long mview) {
        this.mview = mview;
    }

    public void setPinned(Boolean pinned) {
        isPinned = pinned;
    }

    public void setReactions(ArrayList<Reaction> reactions) {
        this.reactions = reactions;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    @Override
    public boolean equals(Object o) {
        // Two messages are equal when they share MID, even if their text, time or local id differ.
        // An instance of a subclass never equals a plain instance, because getClass must match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChanelMessages messages = (ChanelMessages) o;
        if (this.MID == messages.MID) return true;

        return false;
    }

    @Override
    public int hashCode() {
        // Built from MID only, so messages that are equal also hash alike. For MID 5,
        // Long.hashCode gives 5 and the result is 41 * 7 + 5 = 292.
        int result = 7;
        result = 41 * result + Long.valueOf(MID).hashCode();

        return result;
    }

    @Override
    public int compareTo(ChanelMessages messages) {
        // Sorts in ascending MTime, so 100 comes before 200. Two messages with the same MTime
        // compare as 0 even when their MIDs differ, so ordering and equality use different keys.
        return Long.compare(this.MTime, messages.MTime);
    }
}
