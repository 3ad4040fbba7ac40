/*
 * Carries a chat user summary between Android components as a Parcelable: id, username, picture,
 * message count, last message text and MPic. writeToParcel and the protected Parcel constructor
 * handle the fields in the same order: long, string, string, int, string, string. CREATOR rebuilds
 * instances from that stream. String getters return "" for null.
 */
package ir.melvono.baham.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class PvUser implements Parcelable {
    private long user_id;
    private String user_username;
    public long getUser_id() {
        return user_id;
    }
    public String getUser_username() {
        return user_username==null?"":user_username;
    }
    public String getProfile_Picture() {
        return Profile_Picture==null?"":Profile_Picture;
    }
    public int getMessagesCount() {
        return MessagesCount;
    }
    public String getLastMessageText() {
        return LastMessageText==null?"":LastMessageText;
    }
    public String getMPic(){ return MPic==null?"":MPic; }
    private String Profile_Picture;
    private int MessagesCount;
    private String LastMessageText;
    private String MPic;
    public PvUser(long user_id, String user_username, String Profile_Picture, int MessagesCount, String LastMessageText,String MPic) {
        this.user_id = user_id;
        this.user_username = user_username;
        this.Profile_Picture = Profile_Picture;
        this.MessagesCount = MessagesCount;
        this.LastMessageText = LastMessageText;
        this.MPic = MPic;
    }
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(user_id);
        parcel.writeString(user_username);
        parcel.writeString(Profile_Picture);
        parcel.writeInt(MessagesCount);
        parcel.writeString(LastMessageText);
        parcel.writeString(MPic);
    }
    protected PvUser(Parcel in) {
        user_id = in.readLong();
        user_username = in.readString();
        Profile_Picture = in.readString();
        MessagesCount = in.readInt();
        LastMessageText = in.readString();
        MPic = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling. newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<PvUser> CREATOR = new Creator<PvUser>() {
        @Override
        public PvUser createFromParcel(Parcel in) {
            return new PvUser(in);
        }

        @Override
        public PvUser[] newArray(int size) {
            return new PvUser[size];
        }
    };
}
