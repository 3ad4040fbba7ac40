/*
 * Holds one private-chat user entry (id, username, profile picture, message count, last message
 * text and a second picture string) and lets it pass between Android components as a Parcelable.
 * Either constructor fills the fields, and nothing in the class changes them afterwards. The
 * String getters turn null into "", so callers never receive null from them.
 */
package ir.melvono.baham.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PvUser implements Parcelable {

    private long user_id;
    private String user_username;
    private String Profile_Picture;
    private int MessagesCount;
    private String LastMessageText;
    private String MPic;

    public PvUser(long user_id, String user_username, String profilePic, int messagesCount, String lastMessageText, String mPic) {
        this.user_id = user_id;
        this.user_username = user_username;
        Profile_Picture = profilePic;
        MessagesCount = messagesCount;
        LastMessageText = lastMessageText;
        MPic = mPic;
    }

    public String getLastMessageText() {
        return LastMessageText == null ? "" : LastMessageText;
    }

    public String getMPic() {
        return MPic == null ? "" : MPic;
    }

    public int getMessagesCount() {
        return MessagesCount;
    }

    public String getProfile_Picture() {
        return Profile_Picture == null ? "" : Profile_Picture;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getUser_username() {
        return user_username == null ? "" : user_username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is long, String, String, int, String, String, and the Parcel constructor
        // reads in exactly this order. Adding or moving a field means changing both places, or
        // every later field is read from the wrong position.
        parcel.writeLong(user_id);
        parcel.writeString(user_username);
        parcel.writeString(Profile_Picture);
        parcel.writeInt(MessagesCount);
        parcel.writeString(LastMessageText);
        parcel.writeString(MPic);
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray only allocates an empty array
     * of the requested size.
     */
    public static final Creator<PvUser> CREATOR = new Creator() {
        public PvUser createFromParcel(Parcel in) {
            return new PvUser(in);
        }

        public PvUser[] newArray(int size) {
            return new PvUser[size];
        }
    };

    public PvUser(Parcel in) {
        this.user_id = in.readLong();
        this.user_username = in.readString();
        this.Profile_Picture = in.readString();
        this.MessagesCount = in.readInt();
        this.LastMessageText = in.readString();
        this.MPic = in.readString();
    }

}
