/*
 * Plain message record with public fields for text, profile picture, images, username, time, user
 * id and id. The getters only read these fields, so values are assigned to the fields directly;
 * getUserName returns Username.
 */
package ir.melvono.baham.model;

public class TMessage {

    public String Text, ProfilePic, Images, Username, mTime;
    public int UserID, id;

    public int getId() {
        return id;
    }

    public String getImages() {
        return Images;
    }

    public String getProfilePic() {
        return ProfilePic;
    }

    public String getText() {
        return Text;
    }

    public int getUserID() {
        return UserID;
    }

    public String getUserName() {
        return Username;
    }

    public String getmTime() {
        return mTime;
    }
}
