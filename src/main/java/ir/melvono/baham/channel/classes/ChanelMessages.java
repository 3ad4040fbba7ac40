/*
 * Holds the fields of one channel message: IDs, owner, text, media links, file details, time,
 * delivery and status values. It has plain getters and setters and no logic beyond a null-safe
 * owner name.
 */
package ir.melvono.baham.channel.classes;

////////// Represents a chat message item

public class ChanelMessages {
    /**
     * mview, extra_data and status have getters but no setter; no method in this class assigns
     * them.
     */
    private  long mview;
    private long MOwnerID;
    /**
     * MDeliver and status are plain ints; no method here limits or interprets their values.
     */
    private int MDeliver;
    private String MVideo, MPic, MOwnerName, MOwnerPic, MText,extra_data;
    private long MID, CID ,MTime,localID;
    private int Groupid;
    /**
     * FLenght, FSize, FTitle and sticker are public, so callers may read and write them directly
     * as well as through their accessors.
     */
    public long FLenght;
    public String FSize, FTitle, sticker;
    private int status;



    public long getCID() {
        return this.CID = CID;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public long getFLenght() {
        return this.FLenght;
    }

    public String getFSize() {
        return this.FSize;
    }

    public String getFTitle() {
        return this.FTitle;
    }

    public int getGroupid() {
        return this.Groupid;
    }

    public long getLocalID() {
        return localID;
    }

    public int getMDeliver() {
        return this.MDeliver;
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
        return this.MPic;
    }

    public String getMText() {
        return this.MText;
    }

    public long getMTime() {
        return this.MTime;
    }

    public String getMVideo() {
        return this.MVideo;
    }

    public long getMview() {
        return this.mview;
    }

    /**
     * Returns an empty string instead of null, for callers that display or join the owner name
     * without a null check; getMOwnerName may still return null.
     */
    public String getNotNullableMessageOwnerName() {
        return this.MOwnerName == null ? "" : this.MOwnerName;
    }

    public int getStatus() {
        return this.status;
    }

    public String getSticker()
    {
        return this.sticker;
    }


    public void setCID(long cID) {
        this.CID = cID;
    }

    public void setFLenght(long fLenght) {
        this.FLenght = fLenght;
    }

    public void setFSize(String fSize) {
        this.FSize = fSize;
    }

    public void setFTitle(String fTitle) {
        this.FTitle = fTitle;
    }

    public void setGroupid(int groupid) {
        this.Groupid = groupid;
    }


    public void setLocalID(long LocalID) {
        this.localID = LocalID;
    }

    public void setMDeliver(int mDeliver) {
        this.MDeliver = mDeliver;
    }

    public void setMID(long mID) {
        this.MID = mID;
    }

    public void setMOwnerID(long mOwnerID) {
        this.MOwnerID = mOwnerID;
    }

    public void setMOwnerName(String mOwnerName) {
        this.MOwnerName = mOwnerName;
    }

    public void setMOwnerPic(String mOwnerPic) {
        this.MOwnerPic = mOwnerPic;
    }

    public void setMPic(String mPic) {
        this.MPic = mPic;
    }

    public void setMText(String mText) {
        this.MText = mText;
    }

    /**
     * MTime is stored exactly as given; no unit conversion happens here.
     */
    public void setMTime(long MTime) {
        this.MTime = MTime;
    }

    public void setMVideo(String mVideo) {
        this.MVideo = mVideo;
    }
    public void setSticker(String sticker) {
        this.sticker = sticker;
    }



}
